// Stand-in for the app maker's server logic: the cloud functions the Fly passenger app calls,
// written from their callers in src/main/java/com/galnodor (the parameters each caller sends and
// the fields it reads of the answer). Each answer is computed from the call's input and the
// objects stored in this Parse Server (see ../seed.js for the classes and columns).
'use strict';

const { pathKm, interpolate, encodePolyline, decodePolyline, distanceKm } = require('./geo');

const MASTER = { useMasterKey: true };
/** Average urban speed used to turn route length into travel time. */
const AVERAGE_SPEED_KMH = 30;

// ---------------------------------------------------------------------------------------------
// helpers
// ---------------------------------------------------------------------------------------------

function fail(code, message) {
  throw new Parse.Error(code, message);
}

/** A finite number from a number or a numeric string, else null. */
function num(value) {
  if (value === null || value === undefined || value === '') return null;
  const n = typeof value === 'number' ? value : Number(value);
  return Number.isFinite(n) ? n : null;
}

function round2(n) {
  return Math.round(n * 100) / 100;
}

/** A {lat, lng} from the two named params, or null when either is missing. */
function pointFrom(params, latKey, lngKey) {
  const lat = num(params[latKey]);
  const lng = num(params[lngKey]);
  if (lat === null || lng === null) return null;
  if (Math.abs(lat) > 90 || Math.abs(lng) > 180) fail(Parse.Error.INVALID_JSON, `${latKey}/${lngKey} out of range`);
  return { lat, lng };
}

/** Waypoints sent as a list of {latitude, longitude} maps, or as that list in a JSON string. */
function waypointsFrom(value) {
  if (value === null || value === undefined || value === '') return [];
  let list = value;
  if (typeof value === 'string') {
    try {
      list = JSON.parse(value);
    } catch (e) {
      fail(Parse.Error.INVALID_JSON, 'waypoints is not JSON');
    }
  }
  if (!Array.isArray(list)) fail(Parse.Error.INVALID_JSON, 'waypoints must be a list');
  return list.map((w) => {
    const p = pointFrom(w || {}, 'latitude', 'longitude');
    if (!p) fail(Parse.Error.INVALID_JSON, 'each waypoint needs latitude and longitude');
    return p;
  });
}

/** The calling user: the request's session, or the sessionToken param some callers also send. */
async function callerOf(request) {
  if (request.user) return request.user;
  const token = request.params.sessionToken;
  if (typeof token === 'string' && token) {
    const session = await new Parse.Query('_Session')
      .equalTo('sessionToken', token)
      .include('user')
      .first(MASTER);
    if (session && (!session.get('expiresAt') || session.get('expiresAt') > new Date())) {
      return session.get('user');
    }
  }
  return fail(Parse.Error.INVALID_SESSION_TOKEN, 'a logged-in user is required');
}

/** The Cliente with that id, which must belong to the user (unless called with the master key). */
async function ownClient(request, user, clientId) {
  if (typeof clientId !== 'string' || !clientId) fail(Parse.Error.INVALID_JSON, 'clientId is required');
  const client = await new Parse.Query('Cliente').get(clientId, MASTER).catch(() => null);
  if (!client) fail(Parse.Error.OBJECT_NOT_FOUND, 'client not found');
  if (!request.master) {
    const owner = client.get('user');
    if (!user || !owner || owner.id !== user.id) {
      fail(Parse.Error.OPERATION_FORBIDDEN, 'the client does not belong to this user');
    }
  }
  return client;
}

/** The active city whose shape contains the point, or undefined. */
function cityAt(point) {
  return new Parse.Query('Cidade')
    .equalTo('status', true)
    .polygonContains('shape', new Parse.GeoPoint(point.lat, point.lng))
    .first(MASTER);
}

function formatDistance(km) {
  if (km < 1) return `${Math.round(km * 1000)} m`;
  return `${km.toFixed(1).replace('.', ',')} km`;
}

function formatTime(minutes) {
  const m = Math.max(1, Math.round(minutes));
  if (m < 60) return `${m} min`;
  return `${Math.floor(m / 60)} h ${m % 60} min`;
}

function fileUrl(name) {
  return `${Parse.serverURL}/files/${Parse.applicationId}/${encodeURIComponent(name)}`;
}

// ---------------------------------------------------------------------------------------------
// config/AppConfig.java queryIntegrationsConfig
// params: pacote, hashkey. Reads smsAPI.active, payment.status, integrations.facebook.facebookApiKey.
// ---------------------------------------------------------------------------------------------
Parse.Cloud.define('getIntegrationsConfig', async (request) => {
  const pacote = request.params.pacote;
  if (typeof pacote !== 'string' || !pacote) fail(Parse.Error.INVALID_JSON, 'pacote is required');
  const stored = await new Parse.Query('Integracoes').equalTo('pacote', pacote).first(MASTER);
  if (!stored) fail(Parse.Error.OBJECT_NOT_FOUND, `no integrations for ${pacote}`);
  const answer = { pacote };
  for (const key of ['smsAPI', 'payment', 'integrations']) {
    if (stored.has(key)) answer[key] = stored.get(key);
  }
  return answer;
});

// ---------------------------------------------------------------------------------------------
// ui/riderequest/ConfirmarActivity.java fetchFareEstimate / onFareEstimateResult / parseServices
// params: lat1, lng1, [lat2, lng2], [waypoints: [{latitude, longitude, ...}]], [cupomId],
//         clienteId, methodPaymentID, [time, distance] (the previous estimate).
// answer: services [{service: Servico, price: "12.34", finalPrice, fee, tax} | {service, manual}],
//         distance (km), time (min), city (Cidade id), polyline, pending, promotion {id, ...}.
// ---------------------------------------------------------------------------------------------
Parse.Cloud.define('fareEstimateNew', async (request) => {
  const params = request.params;
  const origin = pointFrom(params, 'lat1', 'lng1');
  if (!origin) fail(Parse.Error.INVALID_JSON, 'lat1 and lng1 are required');
  const destination = pointFrom(params, 'lat2', 'lng2');
  const stops = waypointsFrom(params.waypoints);

  const city = await cityAt(origin);
  if (!city) fail(Parse.Error.SCRIPT_FAILED, 'the origin is outside every served city');

  // Route: origin, the stops, then the destination. Without a destination the previous
  // estimate the app sends back is used; without either, no price can be given.
  let distance = null;
  let time = null;
  let polyline = null;
  if (destination) {
    const path = [origin, ...stops, destination];
    distance = pathKm(path);
    time = (distance / AVERAGE_SPEED_KMH) * 60;
    polyline = encodePolyline(interpolate(path));
  } else if (num(params.distance) !== null && num(params.time) !== null && num(params.distance) >= 0) {
    distance = num(params.distance);
    time = num(params.time);
  }

  // Promotion: applied when active, not past its date, of this city (if it names one) and, when
  // limited to destinations, with the destination within raioKm of one of them.
  let promotion = null;
  if (typeof params.cupomId === 'string' && params.cupomId) {
    const promo = await new Parse.Query('Promocao').get(params.cupomId, MASTER).catch(() => null);
    const limited = promo ? promo.get('isLimitedByDestinations') === true : false;
    const usable =
      promo &&
      promo.get('ativo') === true &&
      (!promo.get('validade') || promo.get('validade') > new Date()) &&
      (!promo.get('cidade') || promo.get('cidade').id === city.id) &&
      (!limited ||
        (destination &&
          (promo.get('destinos') || []).some(
            (d) => distanceKm(destination, { lat: d.latitude, lng: d.longitude }) <= (num(promo.get('raioKm')) ?? 1)
          )));
    if (usable) {
      promotion = {
        id: promo.id,
        descricao: promo.get('descricao') || '',
        desconto: num(promo.get('desconto')) || 0,
        isLimitedPerDestinations: String(limited),
      };
    }
  }
  const discount = promotion ? Math.min(100, Math.max(0, promotion.desconto)) / 100 : 0;

  // Services active in this city (a service without cidades serves every city), in their order.
  const all = await new Parse.Query('Servico').equalTo('ativo', true).ascending('ordem').limit(1000).find(MASTER);
  const services = all.filter((s) => {
    const cities = s.get('cidades');
    return !Array.isArray(cities) || cities.length === 0 || cities.includes(city.id);
  });
  const entries = services.map((service) => {
    if (service.get('precoManual') === true || distance === null) {
      return { service, manual: true };
    }
    const fee = num(service.get('dinamica')) ?? 1;
    const tax = num(service.get('taxa')) ?? 0;
    const raw =
      (num(service.get('valor_base')) ?? 0) +
      (num(service.get('valor_km')) ?? 0) * distance +
      (num(service.get('valor_minuto')) ?? 0) * time;
    const fare = round2(Math.max(raw, num(service.get('valor_minimo')) ?? 0) * fee);
    return {
      service,
      price: fare.toFixed(2),
      finalPrice: round2((fare + tax) * (1 - discount)),
      fee,
      tax,
    };
  });

  // Debt the client still owes (shown by the app as pending).
  let pending = 0;
  if (typeof params.clienteId === 'string' && params.clienteId) {
    const client = await new Parse.Query('Cliente').get(params.clienteId, MASTER).catch(() => null);
    const owner = client && client.get('user');
    if (client && (request.master || (request.user && owner && owner.id === request.user.id))) {
      pending = round2(num(client.get('pendencia')) ?? 0);
    }
  }

  const answer = { services: entries, city: city.id, pending };
  if (distance !== null) {
    answer.distance = round2(distance);
    answer.time = Math.max(1, Math.round(time));
  }
  if (polyline) answer.polyline = polyline;
  if (promotion) answer.promotion = promotion;
  return answer;
});

// ---------------------------------------------------------------------------------------------
// models/Driver.kt getDriverById (driverID, fields; used by RideDetailsPresenter, PixPresenter,
// RatingPresenter, core/RideManager) and getDriversById (DriversIds, fields);
// ui/ride/rideinprogress/TrafficCorrida.java fetchDriver
// (driverID only: reads nome, celular, avaliacao.averageDriver, numero_alvara, modeloMoto,
// cor_carro, placa, foto, localizacao, status_condutor, destino_corrida_atual, installation).
// answer: the Taxista object (only the requested fields when fields is given), or a list of them.
// ---------------------------------------------------------------------------------------------
Parse.Cloud.define('getDriver', async (request) => {
  if (!request.user && !request.master) fail(Parse.Error.INVALID_SESSION_TOKEN, 'a logged-in user is required');
  const { driverID, DriversIds } = request.params;
  const fields = Array.isArray(request.params.fields)
    ? request.params.fields.filter((f) => typeof f === 'string' && /^[A-Za-z0-9_]+$/.test(f))
    : null;
  const query = () => {
    const q = new Parse.Query('Taxista');
    if (fields && fields.length) q.select(...fields);
    if (!fields || fields.length === 0 || fields.includes('installation')) q.include('installation');
    return q;
  };

  if (typeof driverID === 'string' && driverID) {
    const driver = await query().get(driverID, MASTER).catch(() => null);
    if (!driver) fail(Parse.Error.OBJECT_NOT_FOUND, 'driver not found');
    return driver;
  }
  if (Array.isArray(DriversIds)) {
    const ids = DriversIds.filter((id) => typeof id === 'string');
    const found = await query().containedIn('objectId', ids).limit(ids.length || 1).find(MASTER);
    const byId = new Map(found.map((d) => [d.id, d]));
    return ids.filter((id) => byId.has(id)).map((id) => byId.get(id));
  }
  return fail(Parse.Error.INVALID_JSON, 'driverID or DriversIds is required');
});

// ---------------------------------------------------------------------------------------------
// ui/ride/rideinprogress/RideInProgressPresenter.kt requestPolyLine
// params: lat1, lng1 (driver), lat2, lng2 (passenger), [waypoints: JSON string of
//         [{latitude, longitude}]], visited between the two.
// answer: overviewPolyline (encoded), distance (int, m), time (int, s), distanceText, timeText.
// ---------------------------------------------------------------------------------------------
Parse.Cloud.define('getPolyline', async (request) => {
  const from = pointFrom(request.params, 'lat1', 'lng1');
  const to = pointFrom(request.params, 'lat2', 'lng2');
  if (!from || !to) fail(Parse.Error.INVALID_JSON, 'lat1, lng1, lat2 and lng2 are required');
  const path = [from, ...waypointsFrom(request.params.waypoints), to];
  const km = pathKm(path);
  const minutes = (km / AVERAGE_SPEED_KMH) * 60;
  return {
    overviewPolyline: encodePolyline(interpolate(path)),
    distance: Math.round(km * 1000),
    time: Math.round(minutes * 60),
    distanceText: formatDistance(km),
    timeText: formatTime(minutes),
  };
});

// ---------------------------------------------------------------------------------------------
// ui/search/SearchPresenter.kt getPlaceDetails: findPlaceLocation (address) answers
// {location: {latitude, longitude}}; its fallback geocodeSimpleSearch (descricao) answers
// [latitude, longitude]. Both search the stored places (class Lugar) by the words of the text;
// with an optional lat/lng the nearest of equally good matches comes first.
// ---------------------------------------------------------------------------------------------
const STOP_WORDS = new Set(['de', 'da', 'do', 'das', 'dos', 'e', 'a', 'o', 'na', 'no', 'em']);
const ABBREVIATIONS = { av: 'avenida', r: 'rua', al: 'alameda', pca: 'praca', pc: 'praca', est: 'estrada', rod: 'rodovia' };

function words(text) {
  return String(text || '')
    .normalize('NFD')
    .replace(/[\u0300-\u036f]/g, '')
    .toLowerCase()
    .split(/[^a-z0-9]+/)
    .map((w) => ABBREVIATIONS[w] || w)
    .filter((w) => w && !STOP_WORDS.has(w) && (w.length > 1 || /\d/.test(w)));
}

async function searchPlaces(text, near) {
  const query = words(text);
  if (query.length === 0) fail(Parse.Error.INVALID_QUERY, 'empty search text');
  const [places, cities, states] = await Promise.all([
    new Parse.Query('Lugar').include('cidade').limit(1000).find(MASTER),
    new Parse.Query('Cidade').limit(1000).find(MASTER),
    new Parse.Query('Estado').limit(1000).find(MASTER),
  ]);
  // City, state and country words, and kinds of street, name no single place: the former only
  // narrow the search to a city.
  const generic = new Set(['brasil', 'brazil', 'rua', 'avenida', 'alameda', 'praca', 'largo', 'travessa', 'estrada', 'rodovia']);
  for (const o of [...cities, ...states]) for (const w of words(`${o.get('nome')} ${o.get('sigla') || ''}`)) generic.add(w);
  const namedCities = cities.filter((c) => {
    const cw = words(c.get('nome'));
    return cw.length && cw.every((w) => query.includes(w));
  });
  const specific = query.filter((w) => !generic.has(w));
  if (specific.length === 0) return [];

  const ranked = [];
  for (const place of places) {
    const placeCity = place.get('cidade');
    if (namedCities.length && !(placeCity && namedCities.some((c) => c.id === placeCity.id))) continue;
    const own = new Set(words(`${place.get('nome')} ${place.get('endereco')} ${place.get('cep') || ''}`));
    const matched = specific.filter((w) => own.has(w) || (w.length >= 4 && [...own].some((o) => o.startsWith(w))));
    if (matched.length === 0) continue;
    const loc = place.get('localizacao');
    ranked.push({
      place,
      score: matched.length / specific.length,
      km: near && loc ? distanceKm(near, { lat: loc.latitude, lng: loc.longitude }) : 0,
    });
  }
  ranked.sort((a, b) => b.score - a.score || a.km - b.km);
  return ranked;
}

function nearFrom(params) {
  return pointFrom(params, 'lat', 'lng') || pointFrom(params, 'latitude', 'longitude');
}

Parse.Cloud.define('findPlaceLocation', async (request) => {
  const address = request.params.address;
  if (typeof address !== 'string' || !address.trim()) fail(Parse.Error.INVALID_JSON, 'address is required');
  const best = (await searchPlaces(address, nearFrom(request.params)))[0];
  // Found only when at least half of the address's own words match a stored place.
  if (!best || best.score < 0.5) fail(Parse.Error.OBJECT_NOT_FOUND, 'address not found');
  const loc = best.place.get('localizacao');
  return {
    location: { latitude: loc.latitude, longitude: loc.longitude },
    name: best.place.get('nome'),
    address: best.place.get('endereco'),
    placeId: best.place.id,
  };
});

Parse.Cloud.define('geocodeSimpleSearch', async (request) => {
  const text = request.params.descricao;
  if (typeof text !== 'string' || !text.trim()) fail(Parse.Error.INVALID_JSON, 'descricao is required');
  const best = (await searchPlaces(text, nearFrom(request.params)))[0];
  if (!best) fail(Parse.Error.OBJECT_NOT_FOUND, 'address not found');
  const loc = best.place.get('localizacao');
  return [loc.latitude, loc.longitude];
});

// ---------------------------------------------------------------------------------------------
// ui/account/singin/SignInPresenter.kt facebookLoginCoroutine
// params: app ("passenger"). answer: result (true when the user already has a passenger record,
// so the app logs that client in) and data {email, name, gender, birthday "dd/MM/yyyy"} from the
// calling user's stored profile, which the app uses to start a sign-up.
// ---------------------------------------------------------------------------------------------
Parse.Cloud.define('loginWithFacebook', async (request) => {
  if (!request.user) fail(Parse.Error.INVALID_SESSION_TOKEN, 'a logged-in user is required');
  if (request.params.app !== 'passenger') fail(Parse.Error.INVALID_JSON, 'unsupported app');
  const user = await new Parse.Query(Parse.User).get(request.user.id, MASTER);
  const client = await new Parse.Query('Cliente').equalTo('user', user).first(MASTER);

  const data = {};
  if (user.get('email')) data.email = user.get('email');
  if (user.get('name')) data.name = user.get('name');
  if (user.get('gender')) data.gender = user.get('gender');
  const birthday = user.get('birthday');
  if (birthday instanceof Date) {
    const pad = (n) => String(n).padStart(2, '0');
    data.birthday = `${pad(birthday.getUTCDate())}/${pad(birthday.getUTCMonth() + 1)}/${birthday.getUTCFullYear()}`;
  } else if (typeof birthday === 'string' && /^\d{2}\/\d{2}\/\d{4}$/.test(birthday)) {
    data.birthday = birthday;
  }
  return { result: Boolean(client), data };
});

// ---------------------------------------------------------------------------------------------
// A new Corrida is refused (ui/riderequest/ConfirmarActivity handles each code) with
// - 666 while its client owes an earlier ride, the message the amount owed (the app offers
//   capturePaymentPendent);
// - 255 when its coupon (promocao) is no longer usable in its city (the app drops the coupon).
// ---------------------------------------------------------------------------------------------
Parse.Cloud.beforeSave('Corrida', async (request) => {
  if (request.original || request.master) return;
  const ride = request.object;
  const ref = ride.get('cliente');
  const client = ref && await new Parse.Query('Cliente').get(ref.id, MASTER).catch(() => null);
  const owed = round2(num(client && client.get('pendencia')) ?? 0);
  if (owed > 0) fail(666, String(owed));
  const promoRef = ride.get('promocao');
  if (promoRef) {
    const promo = await new Parse.Query('Promocao').get(promoRef.id, MASTER).catch(() => null);
    if (!promo || !couponUsable(promo, ride.get('city') && ride.get('city').id)) fail(255, 'coupon no longer valid');
  }
});

// ---------------------------------------------------------------------------------------------
// ui/riderequest/ConfirmarActivity.java capturePendingPayment / onPaymentCaptured
// params: clientId. Success clears the client's debt (Cliente.pendencia) by a charge recorded
// against the client's stored default card (class Pagamento). Error 667 carries a message the
// app shows (no usable card); other errors show the app's generic message.
// ---------------------------------------------------------------------------------------------
Parse.Cloud.define('capturePaymentPendent', async (request) => {
  const user = request.master ? null : await callerOf(request);
  const client = await ownClient(request, user, request.params.clientId);
  const amount = round2(num(client.get('pendencia')) ?? 0);
  if (amount <= 0) return { captured: 0, pending: 0 };

  const cards = Array.isArray(client.get('cards')) ? client.get('cards') : [];
  const card = cards.find((c) => c && Number(c.isDefault) === 1) || cards[0];
  if (!card) fail(667, 'Nenhum cartão cadastrado para pagar a pendência.');
  const now = new Date();
  const year = Number(card.expirationYear);
  const month = Number(card.expirationMonth);
  const fullYear = year < 100 ? 2000 + year : year;
  if (!fullYear || !month || fullYear * 12 + month < now.getUTCFullYear() * 12 + now.getUTCMonth() + 1) {
    fail(667, 'O cartão cadastrado está vencido.');
  }

  const payment = new Parse.Object('Pagamento');
  payment.setACL(new Parse.ACL());
  payment.set({
    cliente: client,
    valor: amount,
    tipo: 'pendencia',
    status: 'capturado',
    cartaoId: card.id || '',
    cartaoFinal: card.fourLastDigits || '',
  });
  await payment.save(null, MASTER);
  client.set('pendencia', 0);
  await client.save(null, MASTER);
  return { captured: amount, pending: 0, paymentId: payment.id };
});

// ---------------------------------------------------------------------------------------------
// ui/passwordrecovery/ForgotPasswordPresenter.kt setNewPassword
// params: user (the phone, which is the Parse username), password, code (the SMS code).
// answer: the username, with which the app logs in with the new password. The code must be an
// unused, unexpired one stored for that phone (class CodigoSms: celular, codigo, usado, validoAte).
// ---------------------------------------------------------------------------------------------
Parse.Cloud.define('resetPasswordBySms', async (request) => {
  const { user: phone, password } = request.params;
  const code = num(request.params.code);
  if (typeof phone !== 'string' || !phone.trim()) fail(Parse.Error.INVALID_JSON, 'user is required');
  if (typeof password !== 'string' || password.length < 6) fail(Parse.Error.VALIDATION_ERROR, 'password too short');
  if (code === null || code <= 0) fail(Parse.Error.SCRIPT_FAILED, 'invalid code');
  const digits = phone.replace(/\D/g, '');

  const sms = await new Parse.Query('CodigoSms')
    .equalTo('celular', digits)
    .equalTo('codigo', code)
    .notEqualTo('usado', true)
    .descending('createdAt')
    .first(MASTER);
  if (!sms || (sms.get('validoAte') && sms.get('validoAte') <= new Date())) {
    fail(Parse.Error.SCRIPT_FAILED, 'invalid or expired code');
  }

  const account = await new Parse.Query(Parse.User)
    .containedIn('username', [...new Set([phone.trim(), digits])])
    .first(MASTER);
  if (!account) fail(Parse.Error.OBJECT_NOT_FOUND, 'no account for this phone');
  account.setPassword(password);
  await account.save(null, MASTER);
  sms.set('usado', true);
  await sms.save(null, MASTER);
  return account.getUsername();
});

// ---------------------------------------------------------------------------------------------
// ui/qrcoderide/QrCodeRidePresenter.kt validateQrCode
// params: clientId, rideId (the scanned code). Any answer counts as success; a ParseException's
// code is passed to the view. Attaches the passenger to a ride a driver started (Corrida with a
// taxista): 101 no such ride, 141 ride without a driver, 119 ride of another passenger.
// ---------------------------------------------------------------------------------------------
Parse.Cloud.define('validateQrCode', async (request) => {
  const user = request.master ? null : await callerOf(request);
  const client = await ownClient(request, user, request.params.clientId);
  const rideId = request.params.rideId;
  if (typeof rideId !== 'string' || !/^[A-Za-z0-9]{1,40}$/.test(rideId.trim())) {
    fail(Parse.Error.OBJECT_NOT_FOUND, 'ride not found');
  }
  const ride = await new Parse.Query('Corrida').get(rideId.trim(), MASTER).catch(() => null);
  if (!ride) fail(Parse.Error.OBJECT_NOT_FOUND, 'ride not found');
  const driver = ride.get('taxista');
  if (!driver) fail(Parse.Error.SCRIPT_FAILED, 'the ride has no driver');
  const current = ride.get('cliente');
  if (current && current.id !== client.id) fail(Parse.Error.OPERATION_FORBIDDEN, 'the ride belongs to another passenger');
  if (!current) {
    ride.set('cliente', client);
    await ride.save(null, MASTER);
  }
  return { rideId: ride.id, clientId: client.id, driverId: driver.id };
});

// ---------------------------------------------------------------------------------------------
// core/RideManager.kt saveTrackingLog
// params: rideId, trackClient (JSON string: [{type, createdAt, polyline}], polyline encoded by
// PolyUtil.encode). Appends the entries to the ride's RideTrack (one per ride).
// answer: {rideId, trackId, entries, points}.
// ---------------------------------------------------------------------------------------------
Parse.Cloud.define('createRideTrack', async (request) => {
  const user = request.master ? null : await callerOf(request);
  const { rideId } = request.params;
  if (typeof rideId !== 'string' || !rideId) fail(Parse.Error.INVALID_JSON, 'rideId is required');
  const ride = await new Parse.Query('Corrida').include('cliente').get(rideId, MASTER).catch(() => null);
  if (!ride) fail(Parse.Error.OBJECT_NOT_FOUND, 'ride not found');
  if (!request.master) {
    const owner = ride.get('cliente') && ride.get('cliente').get('user');
    if (!owner || owner.id !== user.id) fail(Parse.Error.OPERATION_FORBIDDEN, 'not this user\'s ride');
  }

  let entries = request.params.trackClient;
  if (typeof entries === 'string') {
    try {
      entries = JSON.parse(entries);
    } catch (e) {
      fail(Parse.Error.INVALID_JSON, 'trackClient is not JSON');
    }
  }
  if (!Array.isArray(entries) || entries.length === 0) fail(Parse.Error.INVALID_JSON, 'trackClient must be a non-empty list');
  let points = 0;
  const clean = entries.map((e) => {
    if (!e || typeof e.type !== 'string' || typeof e.polyline !== 'string') {
      fail(Parse.Error.INVALID_JSON, 'each track needs type and polyline');
    }
    let decoded;
    try {
      decoded = decodePolyline(e.polyline);
    } catch (err) {
      fail(Parse.Error.INVALID_JSON, `bad polyline: ${err.message}`);
    }
    points += decoded.length;
    return { type: e.type, createdAt: num(e.createdAt), polyline: e.polyline, points: decoded.length };
  });

  let track = await new Parse.Query('RideTrack').equalTo('corrida', ride).first(MASTER);
  if (!track) {
    track = new Parse.Object('RideTrack');
    track.setACL(new Parse.ACL());
    track.set('corrida', ride);
  }
  for (const e of clean) track.add('trackClient', e);
  await track.save(null, MASTER);
  return { rideId: ride.id, trackId: track.id, entries: clean.length, points };
});

// ---------------------------------------------------------------------------------------------
// ui/chat/ChatPresenter.kt sendAudioMessage
// params: role, sessionToken, encodedFile (Base64 of the recording), fileName, fileExtension.
// Stores the Base64 text as a Parse file (the app downloads it and Base64-decodes the body).
// answer: {link, collection}: the app takes the map's first value as the link and the second as
// the collection; with these two keys Java's HashMap yields them in that order. collection is the
// stored file's name, from which updateFileUrlsFromChat rebuilds the link.
// ---------------------------------------------------------------------------------------------
const ROLES = new Set(['passageiro', 'motorista']);

Parse.Cloud.define('sendAudioFileToBucket', async (request) => {
  await callerOf(request);
  const { role, encodedFile, fileName, fileExtension } = request.params;
  if (!ROLES.has(role)) fail(Parse.Error.INVALID_JSON, 'unknown role');
  if (typeof fileName !== 'string' || !/^[A-Za-z0-9_-]{1,128}$/.test(fileName)) fail(Parse.Error.INVALID_FILE_NAME, 'bad fileName');
  if (typeof fileExtension !== 'string' || !/^[A-Za-z0-9]{1,8}$/.test(fileExtension)) fail(Parse.Error.INVALID_FILE_NAME, 'bad fileExtension');
  if (typeof encodedFile !== 'string' || !/^[A-Za-z0-9+/=\s]+$/.test(encodedFile)) fail(Parse.Error.INVALID_JSON, 'encodedFile must be Base64');

  const file = new Parse.File(`${fileName}.${fileExtension}`, { base64: Buffer.from(encodedFile, 'utf8').toString('base64') }, 'text/plain');
  await file.save(MASTER);
  return { link: file.url(), collection: file.name() };
});

// ---------------------------------------------------------------------------------------------
// ui/chat/ChatPresenter.kt updateFileUrlsFromChat (after a failed audio download)
// params: role, chatId (Chat objectId), sessionToken. Rewrites the link of every stored message's
// fileData (a JSON string) from its collection (the stored file's name).
// answer: {chatId, updated}.
// ---------------------------------------------------------------------------------------------
Parse.Cloud.define('updateFileUrlsFromChat', async (request) => {
  await callerOf(request);
  const { role, chatId } = request.params;
  if (!ROLES.has(role)) fail(Parse.Error.INVALID_JSON, 'unknown role');
  if (typeof chatId !== 'string' || !chatId) fail(Parse.Error.INVALID_JSON, 'chatId is required');
  const chat = await new Parse.Query('Chat').get(chatId, MASTER).catch(() => null);
  if (!chat) fail(Parse.Error.OBJECT_NOT_FOUND, 'chat not found');

  let updated = 0;
  const messages = (chat.get('chat') || []).map((message) => {
    if (!message || typeof message.fileData !== 'string') return message;
    let data;
    try {
      data = JSON.parse(message.fileData);
    } catch (e) {
      return message;
    }
    if (!data || typeof data.collection !== 'string' || !data.collection) return message;
    const link = fileUrl(data.collection);
    if (data.link === link) return message;
    updated += 1;
    return { ...message, fileData: JSON.stringify({ ...data, link }) };
  });
  if (updated > 0) {
    chat.set('chat', messages);
    await chat.save(null, MASTER);
  }
  return { chatId: chat.id, updated };
});

// ---------------------------------------------------------------------------------------------
// ui/account/singup/SignUpPresenter.kt checkExists (sign-up form; ProfilePresenter e-mail change)
// params: field ("email", "cpf" or "phone"), input (the value), app ("client"/"passenger" looks at
// the passengers' Cliente and _User rows, "driver" at the Taxista rows).
// answer: true when a stored row other than the caller's own already holds that value.
// ---------------------------------------------------------------------------------------------
const EXISTS_COLUMNS = {
  client: { email: [['Cliente', 'email'], ['_User', 'email']], cpf: [['Cliente', 'cpf']], phone: [['Cliente', 'celular'], ['_User', 'username']] },
  driver: { email: [['Taxista', 'email']], cpf: [['Taxista', 'cpf']], phone: [['Taxista', 'celular']] },
};

async function valueTaken(app, field, input, caller) {
  const columns = EXISTS_COLUMNS[app === 'passenger' ? 'client' : app];
  if (!columns || !columns[field]) fail(Parse.Error.INVALID_JSON, 'unknown app or field');
  const raw = String(input).trim();
  const values = field === 'email' ? [raw, raw.toLowerCase()] : [raw, raw.replace(/\D/g, '')];
  for (const [className, column] of columns[field]) {
    // A column no row ever had is absent from the class schema, and querying it fails on PostgreSQL.
    const schema = await new Parse.Schema(className).get(MASTER).catch(() => null);
    if (!schema || !schema.fields[column]) continue;
    const query = new Parse.Query(className).containedIn(column, [...new Set(values)]);
    if (caller) {
      if (className === '_User') query.notEqualTo('objectId', caller.id);
      else if (className === 'Cliente') query.notEqualTo('user', caller);
    }
    if (await query.first(MASTER)) return true;
  }
  return false;
}

Parse.Cloud.define('checkExists', async (request) => {
  const { field, input, app } = request.params;
  if (typeof input !== 'string' || !input.trim()) fail(Parse.Error.INVALID_JSON, 'input is required');
  return valueTaken(app || 'client', field, input, request.user);
});

// ---------------------------------------------------------------------------------------------
// ui/account/sms/SmsPresenter.kt requestSmsCode
// params: phone (digits), type ("register": the phone must be free; "forgotPassword": it must be
// a passenger's username), appSignature (the app hash the SMS ends with, for the SMS Retriever).
// answer: { code, message }: a new 4-digit code stored in CodigoSms (celular, codigo, usado,
// validoAte = now + 3 minutes) and the SMS text that carries it. No SMS gateway is wired here.
// Errors: 137 phone already registered, 101 no account for the phone, 142 bad phone.
// ---------------------------------------------------------------------------------------------
const SMS_CODE_MINUTES = 3;

Parse.Cloud.define('requestSmsCode', async (request) => {
  const { phone, type, appSignature } = request.params;
  const digits = typeof phone === 'string' ? phone.replace(/\D/g, '') : '';
  if (digits.length < 10 || digits.length > 11) fail(Parse.Error.VALIDATION_ERROR, 'invalid phone');
  if (type === 'register' && (await valueTaken('client', 'phone', digits, request.user))) {
    fail(Parse.Error.DUPLICATE_VALUE, 'phone already registered');
  }
  if (type === 'forgotPassword') {
    const account = await new Parse.Query(Parse.User).equalTo('username', digits).first(MASTER);
    if (!account) fail(Parse.Error.OBJECT_NOT_FOUND, 'no account for this phone');
  }
  const code = 1000 + Math.floor(Math.random() * 9000);
  const sms = new Parse.Object('CodigoSms');
  sms.set({ celular: digits, codigo: code, usado: false, validoAte: new Date(Date.now() + SMS_CODE_MINUTES * 60 * 1000) });
  sms.setACL(new Parse.ACL());
  await sms.save(null, MASTER);
  const message = `Seu código é ${code}` + (typeof appSignature === 'string' && appSignature ? `\n${appSignature}` : '');
  return { code, message };
});

// ---------------------------------------------------------------------------------------------
// ui/account/sms/SmsPresenter.kt checkSmsCode
// params: phone (digits), code. answer: true when an unused, unexpired CodigoSms row holds that
// code for that phone. The row stays unused: resetPasswordBySms spends it.
// ---------------------------------------------------------------------------------------------
Parse.Cloud.define('checkSmsCode', async (request) => {
  const digits = String(request.params.phone || '').replace(/\D/g, '');
  const code = num(request.params.code);
  if (!digits || code === null) return false;
  const sms = await new Parse.Query('CodigoSms')
    .equalTo('celular', digits)
    .equalTo('codigo', code)
    .notEqualTo('usado', true)
    .greaterThan('validoAte', new Date())
    .first(MASTER);
  return !!sms;
});

// ---------------------------------------------------------------------------------------------
// models/CouponBuilder.kt buildActive / buildValid (ui/coupons/CouponsPresenter.kt)
// params: clientId, lat, lng, [cityId] (the client's city; without it the city at lat/lng) and,
// for validateCoupon, code (a Promocao's codigo, in any case).
// answer: getActiveCoupons the Promocao objects usable now in that city (those of no city too),
// oldest first; validateCoupon the usable one with that code, else 141, on which the app drops
// the code it stored.
// ---------------------------------------------------------------------------------------------
async function couponCityId(params) {
  if (typeof params.cityId === 'string' && params.cityId) return params.cityId;
  const point = pointFrom(params, 'lat', 'lng');
  const city = point ? await cityAt(point) : null;
  return city ? city.id : null;
}

/** Active, not past its date, and of that city when it names one. */
function couponUsable(promo, cityId) {
  return (
    promo.get('ativo') === true &&
    (!promo.get('validade') || promo.get('validade') > new Date()) &&
    (!promo.get('cidade') || promo.get('cidade').id === cityId)
  );
}

Parse.Cloud.define('getActiveCoupons', async (request) => {
  const user = request.master ? null : await callerOf(request);
  await ownClient(request, user, request.params.clientId);
  const cityId = await couponCityId(request.params);
  const all = await new Parse.Query('Promocao').equalTo('ativo', true).ascending('createdAt').limit(1000).find(MASTER);
  return all.filter((promo) => couponUsable(promo, cityId));
});

Parse.Cloud.define('validateCoupon', async (request) => {
  const user = request.master ? null : await callerOf(request);
  await ownClient(request, user, request.params.clientId);
  const code = typeof request.params.code === 'string' ? request.params.code.trim() : '';
  if (!code) fail(Parse.Error.SCRIPT_FAILED, 'invalid coupon code');
  const cityId = await couponCityId(request.params);
  const pattern = `^${code.replace(/[.*+?^${}()|[\]\\]/g, '\\$&')}$`;
  const found = await new Parse.Query('Promocao').matches('codigo', pattern, 'i').find(MASTER);
  const promo = found.find((p) => couponUsable(p, cityId));
  if (!promo) fail(Parse.Error.SCRIPT_FAILED, 'invalid or expired coupon code');
  return promo;
});

// ---------------------------------------------------------------------------------------------
// The card form of ../public/bank-account-register.html (ui/wallet/addCard/AddCardActivity.kt)
// params: clientId, ownerName, number, expirationMonth, expirationYear, cvv; the page sends the
// session token the app handed it. The card is added to Cliente.cards as models/Card.kt reads
// it, keeping only its first and last four digits (not the full number nor the cvv); iugu_id
// stands for the gateway's token. The client's first card is its default.
// answer: {id, fourLastDigits, brand}; 142 with a message the page shows for invalid data.
// ---------------------------------------------------------------------------------------------
function luhnValid(digits) {
  let sum = 0;
  for (let i = 0; i < digits.length; i++) {
    let d = Number(digits[digits.length - 1 - i]);
    if (i % 2 === 1) {
      d *= 2;
      if (d > 9) d -= 9;
    }
    sum += d;
  }
  return sum % 10 === 0;
}

function cardBrand(digits) {
  const two = Number(digits.slice(0, 2));
  const four = Number(digits.slice(0, 4));
  if (digits.startsWith('4')) return 'VISA';
  if ((two >= 51 && two <= 55) || (four >= 2221 && four <= 2720)) return 'MASTERCARD';
  if (two === 34 || two === 37) return 'AMEX';
  return 'OUTRA';
}

Parse.Cloud.define('registerCard', async (request) => {
  const user = request.master ? null : await callerOf(request);
  const client = await ownClient(request, user, request.params.clientId);
  const p = request.params;
  const ownerName = typeof p.ownerName === 'string' ? p.ownerName.trim().toUpperCase() : '';
  const digits = String(p.number || '').replace(/[\s-]/g, '');
  const month = num(p.expirationMonth);
  let year = num(p.expirationYear);
  if (year !== null && year < 100) year += 2000;
  const now = new Date();
  if (!ownerName) fail(Parse.Error.VALIDATION_ERROR, 'Informe o nome impresso no cartão.');
  if (!/^\d{13,19}$/.test(digits) || !luhnValid(digits)) fail(Parse.Error.VALIDATION_ERROR, 'Número de cartão inválido.');
  if (!Number.isInteger(month) || month < 1 || month > 12 || !Number.isInteger(year)) {
    fail(Parse.Error.VALIDATION_ERROR, 'Validade inválida.');
  }
  if (year * 12 + month < now.getUTCFullYear() * 12 + now.getUTCMonth() + 1) fail(Parse.Error.VALIDATION_ERROR, 'Cartão vencido.');
  if (!/^\d{3,4}$/.test(String(p.cvv || ''))) fail(Parse.Error.VALIDATION_ERROR, 'Código de segurança inválido.');

  const cards = Array.isArray(client.get('cards')) ? client.get('cards') : [];
  const id = require('crypto').randomBytes(8).toString('hex').slice(0, 10);
  const card = {
    id,
    isDefault: cards.length === 0 ? 1 : 0,
    ownerName,
    fourFirstDigits: digits.slice(0, 4),
    fourLastDigits: digits.slice(-4),
    brand: cardBrand(digits),
    expirationMonth: String(month).padStart(2, '0'),
    expirationYear: String(year),
    iugu_id: `local-${id}`,
  };
  client.set('cards', [...cards, card]);
  await client.save(null, MASTER);
  return { id, fourLastDigits: card.fourLastDigits, brand: card.brand };
});
