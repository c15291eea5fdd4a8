// What the local server's form pages that save one object share (help-form, justification-cancel):
// the object is saved under the app's session (sessionToken in the page's query), then the app's
// bridge, Android.finish(), is called; a failure shows in #error and the button works again.
var APP_ID = 'fly', CLIENT_KEY = 'fly-client'; // this server's application id and client key (index.js)
var query = new URLSearchParams(location.search);

function saveAndFinish(className, body) {
  var button = document.querySelector('button');
  var error = document.getElementById('error');
  button.disabled = true;
  error.textContent = '';
  fetch('/parse/classes/' + className, {
    method: 'POST',
    headers: { 'Content-Type': 'application/json', 'X-Parse-Application-Id': APP_ID,
               'X-Parse-Client-Key': CLIENT_KEY, 'X-Parse-Session-Token': query.get('sessionToken') || '' },
    body: JSON.stringify(body)
  }).then(function (response) {
    return response.json().then(function (result) {
      if (!response.ok) throw new Error(result.error || 'Não foi possível enviar.');
      if (window.Android && window.Android.finish) window.Android.finish();
    });
  }).catch(function (e) {
    error.textContent = e.message || 'Não foi possível enviar.';
    button.disabled = false;
  });
}
