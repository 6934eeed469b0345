// Backend stand-in (stubs/server): the files it stores, the web pages the app opens in WebViews,
// and small replacements for the outside web APIs the app calls through its own classes (Naver map
// search and geocoding, Google geolocation, the CCTV open-data list, the mask-stock list), each
// answered from the stand-in's own small data set (data.json) and the state in store.js.
'use strict';
const express = require('express');
const S = require('./store');
const { state, seed, num, fmt } = S;

const r = express.Router();
const origin = (req) => `${req.protocol}://${req.get('host')}`;
const esc = (s) => String(s == null ? '' : s).replace(/[&<>"']/g, (c) => `&#${c.charCodeAt(0)};`);
const html = (res, title, body) => res.type('html').send(`<!doctype html><html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width,initial-scale=1"><title>${esc(title)}</title></head><body><h1>${esc(title)}</h1>${body}</body></html>`);

// ---- stored files: FILE_URL, IMAGE_URL (size, uid), IMAGE_RATE_URL (rate, uid), STREAM_URL ----
function sendFile(req, res) {
  const f = state.files.get(req.params.uid);
  if (!f) return res.status(404).type('text').send('not found');
  res.set('Accept-Ranges', 'bytes').type(f.mime);
  const m = String(req.get('Range') || '').match(/^bytes=(\d*)-(\d*)$/);
  if (!m) return res.send(f.buf);
  const start = m[1] ? Number(m[1]) : Math.max(0, f.buf.length - Number(m[2]));
  const end = m[1] && m[2] ? Math.min(Number(m[2]), f.buf.length - 1) : f.buf.length - 1;
  if (start > end) return res.status(416).set('Content-Range', `bytes */${f.buf.length}`).end();
  res.status(206).set('Content-Range', `bytes ${start}-${end}/${f.buf.length}`).send(f.buf.subarray(start, end + 1));
}
r.get('/files/image/:size/:uid', sendFile);
r.get('/files/rate/:size/:uid', sendFile);
r.get('/files/stream/:uid', sendFile);
r.get('/files/:uid', sendFile);

// ---- pages under BASE_URL and WEB_URL ----------------------------------------------------------
r.get('/mobile/content/:uid', (req, res) => {
  const c = state.contents.find((x) => x.uid === req.params.uid || x.code === req.params.uid);
  if (!c) return res.status(404).type('text').send('not found');
  html(res, c.title, `<div>${esc(c.content)}</div>`);
});
r.get('/mobile/invite/referral/link', (req, res) => {
  const u = [...state.users.values()].find((x) => x.my_referral_code === String(req.query.code || '').toUpperCase());
  if (!u) return res.status(404).json({ success: false, message: '추천 코드를 찾을 수 없습니다.', data: null, errors: null });
  res.json({ success: true, message: '', data: { shortLink: `${origin(req)}/web/app/install?code=${u.my_referral_code}` }, errors: null });
});
r.get('/web/mobile/center/notice/:uid', (req, res) => {
  const a = state.articles.find((x) => x.uid === req.params.uid);
  if (!a) return res.status(404).type('text').send('not found');
  a.view_count++;
  html(res, a.subject, `<p>${esc(fmt(a.created_at))}</p><div>${esc(a.content)}</div>${a.assets.map((u) => `<img src="/files/${u}" alt="">`).join('')}`);
});
r.get('/web/share/:uid', (req, res) => {
  const s = state.shares.find((x) => x.uid === req.params.uid);
  if (!s) return res.status(404).type('text').send('not found');
  const u = state.users.get(s.user_uid), l = S.lastLocationRow(s.user_uid), live = !s.canceled && s.finished_at > new Date();
  html(res, `${u ? u.name : ''}님의 위치`, live && l ? `<p>${esc(l.address)}</p><p>${l.latitude}, ${l.longitude} (${esc(fmt(l.timestamp))})</p><p>공유 종료: ${esc(fmt(s.finished_at))}</p>` : '<p>위치 공유가 종료되었습니다.</p>');
});
r.get('/web/cctv', (req, res) => {
  const c = seed.cctvs.find((x) => x.cctv_id === req.query.cctv_id);
  if (!c) return res.status(404).type('text').send('not found');
  html(res, c.cctv_name, `<p>${esc(c.center_name)}</p><p>${esc(c.locate)}</p>`);
});
r.get('/web/mobile/map/street', (req, res) => {
  const lat = num(req.query.lat), lng = num(req.query.lng);
  html(res, '거리뷰', `<p>${lat}, ${lng}</p><p>${esc(S.addressOf(lat, lng) || '')}</p><p>${esc(req.query.type || '')}</p>`);
});
r.get(/^\/web\/(.*)$/, (req, res) => html(res, req.params[0] || 'web', `<p>${esc(req.originalUrl)}</p>`));

// ---- Naver map: instant search (NaverMapApi + api/naver/InstanceApi), under /naver/ ------------
const coordsOf = (s, lngFirst) => { const p = String(s || '').split(',').map(Number); return p.length === 2 && p.every(isFinite) ? (lngFirst ? { lat: p[1], lng: p[0] } : { lat: p[0], lng: p[1] }) : null; };
const has = (v, q) => String(v || '').replace(/\s/g, '').includes(q);
function poi(p, type, from, q) {
  const d = from ? S.distance(from.lat, from.lng, p.lat, p.lng) : null;
  return { type, id: p.id, title: type === 'address' ? p.road_address : p.name, x: String(p.lng), y: String(p.lat), dist: d == null ? null : (d / 1000).toFixed(2),
    totalScore: String(has(p.name, q) ? 2 : 1), sid: p.id, ctg: p.category, cid: p.id, jibunAddress: p.jibun_address, roadAddress: p.road_address };
}
const byDist = (from) => (a, b) => (from ? Number(a.dist) - Number(b.dist) : 0);
r.get('/naver/search/instant-search', (req, res) => {
  const q = String(req.query.query || '').replace(/\s/g, ''), from = coordsOf(req.query.coords, false);
  if (!q) return res.status(400).json({ error: { errorCode: '100', message: 'query is required' } });
  res.json({
    place: seed.places.filter((p) => has(p.name, q) || has(p.category, q)).map((p) => poi(p, 'place', from, q)).sort(byDist(from)),
    address: seed.places.filter((p) => has(p.road_address, q) || has(p.jibun_address, q)).map((p) => poi(p, 'address', from, q)).sort(byDist(from)),
  });
});

// ---- Naver geocoding (api/geocode/GeocodeApi, absolute paths) ----------------------------------
function geoPlace(p, from) {
  return { name: p.name, road_address: p.road_address, jibun_address: p.jibun_address, x: p.lng, y: p.lat, poi: poi(p, 'place', from, ''),
    roadAddress: p.road_address, jibunAddress: p.jibun_address, englishAddress: null, distance: from ? S.distance(from.lat, from.lng, p.lat, p.lng) : null };
}
function placeList(req, res, match) {
  const q = String(req.query.query || '').replace(/\s/g, ''), from = coordsOf(req.query.coordinate, true);
  if (!q) return res.status(400).json({ status: 'INVALID_REQUEST', errorMessage: 'query is required' });
  const all = seed.places.filter((p) => match(p, q)).map((p) => geoPlace(p, from)).sort((a, b) => (from ? a.distance - b.distance : 0));
  const pg = Math.max(1, Number(req.query.page) || 1), count = Math.max(1, Number(req.query.count) || 10), list = all.slice((pg - 1) * count, pg * count);
  res.json({ status: 'OK', meta: { totalCount: all.length, page: pg, count: list.length }, places: list, addresses: list, errorMessage: '' });
}
r.get('/map-geocode/v2/geocode', (req, res) => placeList(req, res, (p, q) => has(p.road_address, q) || has(p.jibun_address, q) || has(p.name, q)));
r.get('/map-place/v1/search', (req, res) => placeList(req, res, (p, q) => has(p.name, q) || has(p.category, q)));
r.get('/map-reversegeocode/v2/gc', (req, res) => {
  const c = coordsOf(req.query.coords, true);
  if (!c) return res.json({ status: { code: 100, name: 'bad request', message: 'coords is invalid' }, results: [] });
  const n = S.nearestPlace(c.lat, c.lng);
  if (!n || n.distance > 20000) return res.json({ status: { code: 3, name: 'no results', message: '요청한 데이터의 결과가 없습니다.' }, results: [] });
  const p = n.place, area = seed.areas.find((a) => a.dong === p.dong && a.gugun === p.gugun) || { code: '' };
  const ar = (name) => ({ name: name || '', coords: { center: { crs: 'EPSG:4326', x: p.lng, y: p.lat } } });
  const add = (type, value) => ({ type, value: value || '' });
  const results = String(req.query.orders || 'legalcode,admcode').split(',').map((order) => ({
    name: order, code: { id: area.code, type: order === 'admcode' ? 'A' : order === 'legalcode' ? 'L' : 'S', mappingId: area.code.slice(0, 8) },
    region: { area0: ar('kr'), area1: ar(p.sido), area2: ar(p.gugun), area3: ar(p.dong), area4: ar('') },
    land: order === 'addr' || order === 'roadaddr' ? { type: '1', number1: p.number1, number2: p.number2, name: order === 'roadaddr' ? p.road : '',
      addition0: add('building', n.distance < 150 ? p.building : ''), addition1: add('zipcode', p.zipcode), addition2: add('roadGroupCode', ''), addition3: add('', ''), addition4: add('', '') } : null,
  }));
  res.json({ status: { code: 0, name: 'ok', message: 'done' }, results });
});
r.get('/map-static/v2/raster', (req, res) => {
  const w = Math.min(1024, Number(req.query.w) || 300), h = Math.min(1024, Number(req.query.h) || 300);
  res.type('png').send(S.solidPng(w, h, [224, 230, 220]));
});

// ---- Google geolocation (libs/geolocation/api/GeoLocationsApi) ---------------------------------
// Places the device from the wifi access points and cell towers it saw, weighting each known one
// by its signal; the same error body as the real service when nothing is known.
r.post('/geolocation/v1/geolocate', (req, res) => {
  if (!req.query.key) return res.status(400).json({ error: { code: 400, message: 'API key required', errors: [{ reason: 'keyInvalid' }] } });
  const b = req.body || {}, hits = [];
  for (const w of b.wifiAccessPoints || []) {
    const k = seed.wifi_access_points.find((x) => x.macAddress.toLowerCase() === String(w.macAddress || '').toLowerCase());
    if (k) hits.push({ ...k, weight: Math.max(1, 100 + (Number(w.signalStrength) || -70)) });
  }
  for (const c of b.cellTowers || []) {
    const k = seed.cell_towers.find((x) => x.cellId === Number(c.cellId) && x.locationAreaCode === Number(c.locationAreaCode));
    if (k) hits.push({ ...k, weight: Math.max(1, 120 + (Number(c.signalStrength) || -90)) / 4 });
  }
  if (!hits.length) return res.status(404).json({ error: { code: 404, message: 'Not Found', errors: [{ domain: 'geolocation', reason: 'notFound', message: 'Not Found' }] } });
  const sum = hits.reduce((a, h) => a + h.weight, 0);
  const lat = hits.reduce((a, h) => a + h.lat * h.weight, 0) / sum, lng = hits.reduce((a, h) => a + h.lng * h.weight, 0) / sum;
  res.json({ location: { lat, lng }, accuracy: Math.max(...hits.map((h) => h.range + S.distance(lat, lng, h.lat, h.lng))) });
});

// ---- CCTV open data (CctvClient, api/CctvResult) and mask stock (BuyMaskApi) -------------------
r.get('/cctv-open/cctvInfo', (req, res) => {
  const [minX, maxX, minY, maxY] = ['minX', 'maxX', 'minY', 'maxY'].map((k) => num(req.query[k]));
  const data = seed.cctvs.filter((c) => (minX == null || c.longitude >= minX) && (maxX == null || c.longitude <= maxX) && (minY == null || c.latitude >= minY) && (maxY == null || c.latitude <= maxY))
    .map((c) => ({ ...c, cctv_url: `${origin(req)}/web/cctv?cctv_id=${encodeURIComponent(c.cctv_id)}` }));
  res.json({ response: { datacount: data.length, data } });
});
r.get('/buymask/storesByGeo/json', (req, res) => {
  const lat = num(req.query.lat), lng = num(req.query.lng), m = num(req.query.m) || 5000;
  if (lat == null || lng == null) return res.status(400).json({ message: 'lat and lng are required' });
  const stores = seed.mask_stores.filter((s) => S.distance(lat, lng, Number(s.lat), Number(s.lng)) <= m);
  res.json({ count: stores.length, stores });
});

module.exports = { router: r };
