#!/usr/bin/env node
// Backend stand-in for the app's server (stubs/server). The real server cannot be had, so this
// small program answers what the app asks: the REST API under /api/v1/ (api.js), the chat socket
// (socket.js), stored files and web pages, and the outside web APIs under their own prefixes
// (outside.js). State lives in memory while it runs (store.js), starting from data.json.
// Start: `node stubs/server/server.js`; PORT (default 8787) and HOST (default localhost) from the
// environment; SMS codes, pushes and mails it would send are written to its log (stdout).
'use strict';
const http = require('http');
const express = require('express');
const S = require('./store');
const api = require('./api');
const outside = require('./outside');
const attachSocket = require('./socket');

const app = express();
app.disable('x-powered-by');
app.use(express.json({ limit: '20mb' }));
app.use(express.urlencoded({ extended: true, limit: '20mb' }));
app.use((req, res, next) => {
  res.on('finish', () => S.log(`${req.method} ${req.originalUrl} -> ${res.statusCode}`));
  next();
});
app.use('/api/v1', api.router);
app.use(outside.router);
app.use((req, res) => res.status(404).json({ success: false, message: `Not found: ${req.method} ${req.originalUrl}`, data: null, errors: null }));
app.use((err, req, res, next) => { // eslint-disable-line no-unused-vars
  S.log(`error on ${req.method} ${req.originalUrl}: ${err.stack || err}`);
  res.status(err.status || err.statusCode || 500).json({ success: false, message: err.message || 'Server Error', data: null, errors: null });
});

const server = http.createServer(app);
const io = attachSocket(server);
const PORT = Number(process.env.PORT || 8787);
const HOST = process.env.HOST || 'localhost';
server.listen(PORT, HOST, () => S.log(`backend stand-in listening on http://${HOST}:${PORT} (API /api/v1/, chat socket.io on the same port)`));

function stop(signal) {
  S.log(`${signal}: stopping`);
  io.close(() => process.exit(0)); // closes the HTTP server too
  server.closeAllConnections();
  setTimeout(() => process.exit(0), 3000).unref();
}
process.on('SIGTERM', () => stop('SIGTERM'));
process.on('SIGINT', () => stop('SIGINT'));
