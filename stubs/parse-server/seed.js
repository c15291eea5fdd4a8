// Seed data for the local stand-in of the app maker's Parse backend: the objects the Fly
// passenger app reads, upserted by fixed objectId with the master key, so running it again puts
// them back as they are here. Class and column names come from the app's code (see README.md).
'use strict';

const Parse = require('parse/node');

Parse.initialize('fly', undefined, 'fly-master');
Parse.serverURL = process.env.FLY_SERVER_URL || 'http://127.0.0.1:1337/parse';
Parse.allowCustomObjectId = true;

const MASTER = { useMasterKey: true };
const ptr = (className, objectId) => Parse.Object.fromJSON({ __type: 'Pointer', className, objectId });
const geo = (lat, lng) => new Parse.GeoPoint(lat, lng);
/** A lat/lng box as a closed Parse polygon ([lat, lng] corners). */
const box = (lat, lng, dLat, dLng) =>
  new Parse.Polygon([
    [lat - dLat, lng - dLng],
    [lat - dLat, lng + dLng],
    [lat + dLat, lng + dLng],
    [lat + dLat, lng - dLng],
    [lat - dLat, lng - dLng],
  ]);
const publicRead = () => {
  const acl = new Parse.ACL();
  acl.setPublicReadAccess(true);
  return acl;
};
const masterOnly = () => new Parse.ACL();

// ---------------------------------------------------------------------------------------------
// Ids the app's code names, and the seed's own fixed ids
// ---------------------------------------------------------------------------------------------
const PAY = {
  PIX: 'f42a780b3c',
  MONEY: 'KKmNHsKvow',
  DEBIT_CARD: 'QPwr0Un2Qr',
  CREDIT_CARD: 'Au76Z7CsIT',
  PAY_IN_APP: 'VD5cfPDBvE',
  VOUCHER: 'qJ6dyVVMcC',
};
const STATUS = {
  C: 'M2YecU8abR',
  D: '49HuGlt2rr',
  E: 'EpPJexDAQe',
  F: 'CCS09FHyJe',
  G: 'sp1JBbkfjX',
  H: 'lEHKk0ancS',
  I: 'aapmkArN20',
  J: 'izYkuxbKPb',
  K: 'vuPNvd4AHz',
};
const REQUEST_SOURCE = 'Y3vron6hIw';
const STATE_SP = 'EstadoSP01';
const CITY_SP = 'CidSaoPaul';
const CITY_CAMPINAS = 'CidCampina';
const SERVICE = { MOTO: 'SrvMoto001', CARRO: 'SrvCarro01', ENTREGA: 'SrvEntreg1' };
const USER = { ANA: 'UsrFly0001', BRUNO: 'UsrFly0002' };
const CLIENT = { ANA: 'CliFly0001', BRUNO: 'CliFly0002' };
const DRIVER = { CARLOS: 'DrvFly0001', MARCIA: 'DrvFly0002' };

const SP = { lat: -23.5505, lng: -46.6333 };
const CAMPINAS = { lat: -22.9056, lng: -47.0608 };

// A 1x1 PNG, the drivers' photo.
const PHOTO_PNG =
  'iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==';

// ---------------------------------------------------------------------------------------------
// Upsert
// ---------------------------------------------------------------------------------------------
async function upsert(className, objectId, fields, { acl, unset = [], onCreate = {} } = {}) {
  let obj = await new Parse.Query(className).get(objectId, MASTER).catch((e) => {
    if (e.code === Parse.Error.OBJECT_NOT_FOUND || e.code === Parse.Error.INVALID_CLASS_NAME) return null;
    throw e;
  });
  const isNew = !obj;
  if (isNew) {
    obj = className === '_User' ? new Parse.User() : new Parse.Object(className);
    obj.id = objectId;
  }
  obj.set(isNew ? { ...fields, ...onCreate } : fields);
  for (const key of unset) if (!isNew && obj.has(key)) obj.unset(key);
  if (acl) obj.setACL(acl);
  await obj.save(null, MASTER);
  return obj;
}

/** A file saved once and kept on later runs (the named column of an existing object). */
async function keepOrUpload(className, objectId, column, name, base64, type) {
  const existing = await new Parse.Query(className).get(objectId, MASTER).catch(() => null);
  if (existing && existing.get(column)) return existing.get(column);
  const file = new Parse.File(name, { base64 }, type);
  await file.save(MASTER);
  return file;
}

async function main() {
  // --- Remote config (AppConfig.loadConfigCloud: first object of class L1) -------------------
  await upsert(
    'L1',
    'FlyConfig1',
    {
      O1: '+55 11 4000-1234', // support phone
      V1: true, // driver may take cash
      W1: true, // coupons allowed
      Y1: true, // real time enabled
      Z1: true, // polyline visible
      x0: true, // fare estimate
      polylineVisibility: true,
      searchApi: { clientConfig: { api: 'http://127.0.0.1:1337/geo/locationiq/', token: 'fly-local', type: 'SAMPLE_GOOGLE' } },
      realTime: { active: true, url: '127.0.0.1' },
      show_dialog_cancellation_reason: true,
      updateApp: { client: { version: 1, type: 'reminder' } },
      d2: ['RIDE'],
      showDriveRouteForm: false,
      // Global defaults of the per-city keys (AppConfig.updateCityParams)
      M1: {
        e2: false, // offline mode
        P1: true, // show driver app
        b2: true, // trip history
        T1: false, // phone verified
        U1: true, // instant booking
        Q1: false, // hide driver phone
        S1: false, // ask CPF
        g2: false, // photo required
        X1: false, // scheduled rides
        h2: false, // birth date required
        i2: false, // gender required
        k2: true, // referrer enabled
        j2: false, // mother name required
        a2: 'Bem-vindo ao Fly!', // notification after sign-up
        l2: false, // booking enabled
        blackListDriverEnable: true,
        favoriteListDriverEnable: true,
        showSpotlight: true,
        showAppDriverLink: false,
        link_termos_passageiro: 'http://127.0.0.1:1337/public/termos-passageiro.html',
        preApproveRegistration: false,
        showQRCODEOfflineRide: true,
        pinConfirmationCode: false,
        isEnabledAccelerateSearch: false,
        contactInfo: { email: 'suporte@fly.example.com', phoneNumber: '+55 11 4000-1234', isWhatsapp: true },
        termLink: {
          privacy: { link: 'http://127.0.0.1:1337/public/privacidade.html' },
          use: { link: 'http://127.0.0.1:1337/public/termos.html' },
        },
        cashback: { active: false, minimum: 0, percent: 0, cashBackDescription: null },
        referral: { referrer: {}, referred: {} },
        rateCancel: { active: true, value: 5.0, time: 5 },
      },
      configuracoes_app_motorista: { boardingFee: { a: false, b: 0, c: 0 } },
      socialNetworks: { instagram: 'https://instagram.com/fly.example', facebook: 'https://facebook.com/fly.example' },
    },
    { acl: publicRead() }
  );

  // --- Integration settings per app package (cloud getIntegrationsConfig) -------------------
  await upsert(
    'Integracoes',
    'IntFly0001',
    {
      pacote: 'com.mobapps.client.fly',
      smsAPI: { active: true },
      payment: { status: 1 },
      integrations: { facebook: { facebookApiKey: 'fly-local-facebook-app' } },
    },
    { acl: masterOnly() }
  );

  // --- Payment methods (models/PaymentMethod.kt) ---------------------------------------------
  const methods = [
    [PAY.PIX, 'Pix'],
    [PAY.MONEY, 'Dinheiro'],
    [PAY.DEBIT_CARD, 'Cartão de débito'],
    [PAY.CREDIT_CARD, 'Cartão de crédito'],
    [PAY.PAY_IN_APP, 'Pagamento no app'],
    [PAY.VOUCHER, 'Voucher'],
  ];
  for (const [id, nome] of methods) {
    await upsert('MetodosPagamento', id, { nome, label: '', status: true }, { acl: publicRead() });
  }

  // --- Ride statuses (config/RideStatusFactory.java); nothing in the app reads a name --------
  for (const [letter, id] of Object.entries(STATUS)) {
    await upsert('StatusCorrida', id, { nome: `STATUS_${letter}` }, { acl: publicRead() });
  }

  await upsert('OrigemSolicitacao', REQUEST_SOURCE, { nome: 'Aplicativo do passageiro' }, { acl: publicRead() });

  // --- State and cities (models/City.kt, LoadCitiesByStateCoroutine.kt) ----------------------
  await upsert('Estado', STATE_SP, { nome: 'São Paulo', sigla: 'SP' }, { acl: publicRead() });
  await upsert(
    'Cidade',
    CITY_SP,
    {
      nome: 'São Paulo',
      status: true,
      estado: ptr('Estado', STATE_SP),
      shape: box(SP.lat, SP.lng, 0.09, 0.098), // about 20 km x 20 km around the centre
      paymentMethods: Object.values(PAY),
      configsClient: {
        pinConfirmationCode: true,
        showSpotlight: false,
        contactInfo: { email: 'sp@fly.example.com', phoneNumber: '+55 11 4000-5678', isWhatsapp: true },
        rateCancel: { active: false },
      },
      configsDriver: { boardingFee: { a: true, b: 8.0, c: 2 } },
    },
    { acl: publicRead() }
  );
  await upsert(
    'Cidade',
    CITY_CAMPINAS,
    {
      nome: 'Campinas',
      status: true,
      estado: ptr('Estado', STATE_SP),
      shape: box(CAMPINAS.lat, CAMPINAS.lng, 0.08, 0.087),
      paymentMethods: [PAY.MONEY, PAY.PIX, PAY.CREDIT_CARD],
      configsClient: { S1: true, isEnabledAccelerateSearch: true },
      configsDriver: { boardingFee: { a: false, b: 0, c: 0 } },
    },
    { acl: publicRead() }
  );

  // --- Services and their price rules (cloud fareEstimateNew) --------------------------------
  const services = [
    [
      SERVICE.MOTO,
      {
        nome: 'Fly Moto',
        description: 'Mototáxi: rápido e econômico',
        mapIcon: 'moto',
        tipo: { tipo: 'RIDE', veiculo: 'MOTO' },
        ordem: 1,
        cidades: [CITY_SP, CITY_CAMPINAS],
        valor_base: 3.0,
        valor_km: 1.6,
        valor_minuto: 0.2,
        valor_minimo: 7.0,
        taxa: 0.75,
        dinamica: 1.0,
        precoManual: false,
      },
    ],
    [
      SERVICE.CARRO,
      {
        nome: 'Fly Carro',
        description: 'Carro para até 4 passageiros',
        mapIcon: 'carro',
        tipo: { tipo: 'RIDE', veiculo: 'CARRO' },
        ordem: 2,
        cidades: [CITY_SP],
        valor_base: 5.0,
        valor_km: 2.2,
        valor_minuto: 0.35,
        valor_minimo: 10.0,
        taxa: 1.0,
        dinamica: 1.2,
        precoManual: false,
      },
    ],
    [
      SERVICE.ENTREGA,
      {
        nome: 'Fly Entrega',
        description: 'Entrega de pequenos volumes, preço a combinar',
        mapIcon: 'entrega',
        tipo: { tipo: 'DELIVERY', veiculo: 'MOTO' },
        ordem: 3,
        cidades: [CITY_SP],
        precoManual: true,
      },
    ],
  ];
  for (const [id, fields] of services) {
    await upsert('Servico', id, { ativo: true, ...fields }, { acl: publicRead() });
  }

  // --- Promotions (cupomId of fareEstimateNew) -----------------------------------------------
  await upsert(
    'Promocao',
    'PromoFly10',
    {
      codigo: 'FLY10',
      descricao: '10% de desconto nas corridas em São Paulo',
      desconto: 10,
      ativo: true,
      validade: new Date('2099-12-31T23:59:59Z'),
      cidade: ptr('Cidade', CITY_SP),
      isLimitedByDestinations: false,
    },
    { acl: publicRead(), unset: ['isLimitedPerDestinations'] }
  );
  await upsert(
    'Promocao',
    'PromoMasp1',
    {
      codigo: 'MASP20',
      descricao: '20% de desconto para ir ao MASP',
      desconto: 20,
      ativo: true,
      validade: new Date('2099-12-31T23:59:59Z'),
      cidade: ptr('Cidade', CITY_SP),
      isLimitedByDestinations: true,
      destinos: [{ latitude: -23.5614, longitude: -46.6559 }],
      raioKm: 0.5,
    },
    { acl: publicRead(), unset: ['isLimitedPerDestinations'] }
  );
  // An expired code (ui/coupons: validateCoupon answers 141 for it).
  await upsert(
    'Promocao',
    'PromoOld05',
    {
      codigo: 'OLD5',
      descricao: '5% de desconto (encerrada)',
      desconto: 5,
      ativo: true,
      validade: new Date('2020-01-31T23:59:59Z'),
      cidade: ptr('Cidade', CITY_SP),
      isLimitedByDestinations: false,
    },
    { acl: publicRead() }
  );

  // --- Places for the address search (cloud findPlaceLocation, geocodeSimpleSearch) ----------
  const places = [
    ['LugSP00001', CITY_SP, 'Praça da Sé', 'Praça da Sé - Sé, São Paulo - SP', '01001-000', -23.5503, -46.6339],
    ['LugSP00002', CITY_SP, 'MASP', 'Avenida Paulista, 1578 - Bela Vista, São Paulo - SP', '01310-200', -23.5614, -46.6559],
    ['LugSP00003', CITY_SP, 'Estação da Luz', 'Praça da Luz, 1 - Luz, São Paulo - SP', '01120-010', -23.5347, -46.6353],
    ['LugSP00004', CITY_SP, 'Mercado Municipal', 'Rua da Cantareira, 306 - Centro Histórico, São Paulo - SP', '01024-000', -23.5417, -46.6297],
    ['LugSP00005', CITY_SP, 'Parque Ibirapuera', 'Avenida Pedro Álvares Cabral - Vila Mariana, São Paulo - SP', '04094-050', -23.5874, -46.6576],
    ['LugSP00006', CITY_SP, 'Theatro Municipal', 'Praça Ramos de Azevedo - República, São Paulo - SP', '01037-010', -23.5452, -46.6388],
    ['LugCP00001', CITY_CAMPINAS, 'Estação Cultura', 'Praça Marechal Floriano Peixoto - Centro, Campinas - SP', '13015-080', -22.9069, -47.0717],
    ['LugCP00002', CITY_CAMPINAS, 'Largo do Rosário', 'Avenida Francisco Glicério - Centro, Campinas - SP', '13012-100', -22.9043, -47.0616],
  ];
  for (const [id, city, nome, endereco, cep, lat, lng] of places) {
    await upsert('Lugar', id, { nome, endereco, cep, cidade: ptr('Cidade', city), localizacao: geo(lat, lng) }, { acl: publicRead() });
  }

  // --- Drivers (class named by the ride's "taxista" pointer; cloud getDriver) ----------------
  const drivers = [
    [
      DRIVER.CARLOS,
      {
        nome: 'Carlos Pereira',
        celular: '11977776666',
        placa: 'FLY1A23',
        modeloMoto: 'Honda CG 160',
        cor_carro: 'Vermelha',
        numero_alvara: 'ALV-2024-0001',
        pixKey: 'carlos.pereira@fly.example.com',
        avaliacao: { averageDriver: 4.8 },
        localizacao: geo(-23.5489, -46.6388),
      },
    ],
    [
      DRIVER.MARCIA,
      {
        nome: 'Márcia Lima',
        celular: '11966665555',
        placa: 'FLY2B34',
        modeloMoto: 'Yamaha Factor 150',
        cor_carro: 'Preta',
        numero_alvara: 'ALV-2024-0002',
        pixKey: '11966665555',
        avaliacao: { averageDriver: 4.6 },
        localizacao: geo(-23.5614, -46.6559),
      },
    ],
  ];
  for (const [id, fields] of drivers) {
    const foto = await keepOrUpload('Taxista', id, 'foto', 'foto.png', PHOTO_PNG, 'image/png');
    await upsert('Taxista', id, { ...fields, foto }, { acl: publicRead() });
  }

  // --- Passengers: users (username = phone) and their Cliente records ------------------------
  const users = [
    [USER.ANA, '11999990000', 'fly-ana-123', { email: 'ana.souza@fly.example.com', name: 'Ana Souza', gender: 'female', birthday: new Date('1990-05-20T00:00:00Z') }],
    [USER.BRUNO, '11988880000', 'fly-bruno-123', { email: 'bruno.lima@fly.example.com', name: 'Bruno Lima', gender: 'male', birthday: new Date('1985-11-02T00:00:00Z') }],
  ];
  for (const [id, username, password, fields] of users) {
    const acl = new Parse.ACL();
    acl.setReadAccess(id, true);
    acl.setWriteAccess(id, true);
    const user = await upsert('_User', id, { username, ...fields }, { acl, onCreate: { password } });
    // The password is put back only when it was changed (a reset ends the user's sessions).
    const same = await Parse.User.verifyPassword(username, password, MASTER).then(() => true, () => false);
    if (!same) {
      user.setPassword(password);
      await user.save(null, MASTER);
    }
  }
  const ownAcl = (userId) => {
    const acl = new Parse.ACL();
    acl.setReadAccess(userId, true);
    acl.setWriteAccess(userId, true);
    return acl;
  };
  await upsert(
    'Cliente',
    CLIENT.ANA,
    {
      user: ptr('_User', USER.ANA),
      nome: 'Ana',
      sobrenome: 'Souza',
      email: 'ana.souza@fly.example.com',
      celular: '11999990000',
      sexo: 'F',
      data_nascimento: new Date('1990-05-20T00:00:00Z'),
      city: ptr('Cidade', CITY_SP),
      pendencia: 0,
      cards: [],
    },
    { acl: ownAcl(USER.ANA) }
  );
  await upsert(
    'Cliente',
    CLIENT.BRUNO,
    {
      user: ptr('_User', USER.BRUNO),
      nome: 'Bruno',
      sobrenome: 'Lima',
      email: 'bruno.lima@fly.example.com',
      celular: '11988880000',
      sexo: 'M',
      data_nascimento: new Date('1985-11-02T00:00:00Z'),
      city: ptr('Cidade', CITY_SP),
      // A debt from an earlier cancelled ride, and a card to pay it with (capturePaymentPendent)
      pendencia: 18.5,
      // Cashback credits (ui/wallet: Wallet where ownerId = the client's id, select balance)
      wallet: ptr('Wallet', 'WalFly0002'),
      cards: [
        {
          id: 'CardBruno1',
          isDefault: 1,
          ownerName: 'BRUNO LIMA',
          fourFirstDigits: '4111',
          fourLastDigits: '1111',
          brand: 'VISA',
          expirationMonth: '12',
          expirationYear: '2099',
          iugu_id: 'local-card-bruno-1',
        },
      ],
    },
    { acl: ownAcl(USER.BRUNO) }
  );

  await upsert(
    'Wallet',
    'WalFly0002',
    { ownerId: CLIENT.BRUNO, ownerClass: 'Cliente', balance: 25.5 },
    { acl: ownAcl(USER.BRUNO) }
  );

  // An SMS code issued to Ana's phone (resetPasswordBySms), valid for a day from this seed.
  await upsert(
    'CodigoSms',
    'SmsFly0001',
    { celular: '11999990000', codigo: 4321, usado: false, validoAte: new Date(Date.now() + 24 * 3600 * 1000) },
    { acl: masterOnly() }
  );

  // --- Rides ----------------------------------------------------------------------------------
  const rideCommon = {
    servico: ptr('Servico', SERVICE.MOTO),
    metodo_pagamento: ptr('MetodosPagamento', PAY.MONEY),
    origem_solicitacao: ptr('OrigemSolicitacao', REQUEST_SOURCE),
    city: ptr('Cidade', CITY_SP),
  };
  // Ana's ride with Carlos, on its way from Praça da Sé to MASP.
  await upsert('Corrida', 'RideFly001', {
    ...rideCommon,
    cliente: ptr('Cliente', CLIENT.ANA),
    taxista: ptr('Taxista', DRIVER.CARLOS),
    status: ptr('StatusCorrida', STATUS.K),
    codigo: 'FLY001',
    origem: geo(-23.5503, -46.6339),
    endereco_origem: 'Praça da Sé - Sé, São Paulo - SP',
    destino_corrida_atual: [[-23.5614, -46.6559]],
    endereco_destino: 'Avenida Paulista, 1578 - Bela Vista, São Paulo - SP',
    valor: '12.50',
    distancia: 2.5,
    taxa: 1.0,
  });
  // A ride Márcia started on the street, waiting for its passenger to scan its QR code
  // (validateQrCode): it has no cliente until then, and seeding again takes it away.
  await upsert(
    'Corrida',
    'RideQr0001',
    {
      ...rideCommon,
      taxista: ptr('Taxista', DRIVER.MARCIA),
      status: ptr('StatusCorrida', STATUS.K),
      codigo: 'FLYQR1',
      origem: geo(-23.5614, -46.6559),
      endereco_origem: 'Avenida Paulista, 1578 - Bela Vista, São Paulo - SP',
    },
    { unset: ['cliente'] }
  );

  // --- Chat of Ana's ride: a text and an audio message whose stored link is stale -------------
  const audio = await keepOrUpload(
    'Chat',
    'ChatFly001',
    'audioSeed',
    'fly_seed-audio.3gp',
    Buffer.from(Buffer.from('fly seed audio').toString('base64')).toString('base64'),
    'text/plain'
  );
  const now = Date.now();
  await upsert('Chat', 'ChatFly001', {
    corrida: ptr('Corrida', 'RideFly001'),
    audioSeed: audio,
    chat: [
      {
        messageId: `ChatFly001${DRIVER.CARLOS}`,
        chatId: 'ChatFly001',
        mensagem: 'Estou chegando, 2 minutos.',
        hasMediaFile: false,
        time: now - 60000,
      },
      {
        messageId: `ChatFly001${DRIVER.CARLOS}`,
        chatId: 'ChatFly001',
        mensagem: '',
        hasMediaFile: true,
        time: now - 30000,
        fileData: JSON.stringify({
          name: 'fly_seed-audio',
          extension: '3gp',
          link: 'http://127.0.0.1:1337/parse/files/fly/expired-link',
          collection: audio.name(),
          audio: true,
        }),
      },
    ],
  });

  console.log('seed: done');
}

main().catch((err) => {
  console.error('seed failed:', err && err.message ? `${err.code || ''} ${err.message}` : err);
  process.exit(1);
});
