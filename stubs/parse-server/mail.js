// Stand-in for the e-mail service the backend sends its password-reset mails through (a mail
// provider can't be had here): each mail Parse Server sends is written as a text file under
// run/mail/ (time and recipient in its name), where its link can be read, and logged.
'use strict';

const fs = require('fs');
const path = require('path');

const dir = path.join(__dirname, 'run', 'mail');

module.exports = {
  sendMail({ to, subject, text }) {
    fs.mkdirSync(dir, { recursive: true });
    const file = path.join(dir, `${Date.now()}-${to}.txt`);
    fs.writeFileSync(file, `To: ${to}\nSubject: ${subject}\n\n${text}\n`);
    console.log(`mail to ${to} written to ${file}`);
    return Promise.resolve();
  },
};
