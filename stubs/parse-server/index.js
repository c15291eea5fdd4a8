// Local stand-in for the app maker's Parse backend: a Parse Server on this machine that the
// app's Parse Android SDK (1.17.3) talks to in tests. The cloud code in cloud/main.js stands in
// for the maker's server logic. Start it with start.sh, which also creates the database and seeds.
'use strict';

const path = require('path');
// Logs go to standard output only (start.sh keeps them in run/server.log); this must be set
// before parse-server is loaded, whose defaults would open ./logs.
process.env.PARSE_SERVER_LOGS_FOLDER = 'null';
const express = require('express');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');

const HOST = '127.0.0.1';
const PORT = 1337;
const MOUNT = '/parse';
const SERVER_URL = `http://${HOST}:${PORT}${MOUNT}`;

// The files adapter writes under ./files relative to the working directory.
process.chdir(__dirname);

async function main() {
  const server = new ParseServer({
    databaseURI: process.env.FLY_DATABASE_URI || 'postgres://postgres@127.0.0.1:5432/fly',
    appId: 'fly',
    clientKey: 'fly-client',
    masterKey: 'fly-master',
    masterKeyIps: ['127.0.0.1', '::1'],
    serverURL: SERVER_URL,
    publicServerURL: SERVER_URL,
    cloud: path.join(__dirname, 'cloud', 'main.js'),
    // The seed writes objects under fixed ids, as the app names some of them in its code.
    allowCustomObjectId: true,
    // The app saves objects of classes that may not exist yet (rides, ratings, chats ...).
    allowClientClassCreation: true,
    // ParseFile storage on disk (./files/fly), since there is no GridFS without MongoDB.
    filesAdapter: new FSFilesAdapter({ filesSubDirectory: 'fly' }),
    // Password resets by e-mail (ui/passwordrecovery): the mails go to run/mail/ (mail.js); the
    // link in them leads to the app's reset page, web/send_email_reset.html, with the token.
    appName: 'Fly',
    emailAdapter: require('./mail'),
    customPages: { choosePassword: `http://${HOST}:${PORT}/public/web/send_email_reset.html` },
    logsFolder: null,
    logLevel: process.env.FLY_LOG_LEVEL || 'warn',
  });
  await server.start();

  const app = express();
  app.use(MOUNT, server.app);
  // The backend's web pages the app opens in WebViews (<server root>/public/…), from ./public.
  app.use('/public', express.static(path.join(__dirname, 'public')));
  // The geocoding web services (LocationIQ, HERE, MapBox) answered from the stored places.
  app.use('/geo', require('./geo')(SERVER_URL));
  const http = app.listen(PORT, HOST, () => {
    console.log(`fly parse-server listening on ${SERVER_URL}`);
  });
  const stop = () => http.close(() => process.exit(0));
  process.on('SIGTERM', stop);
  process.on('SIGINT', stop);
}

main().catch((err) => {
  console.error('fly parse-server failed to start:', err);
  process.exit(1);
});
