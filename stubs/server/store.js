// Backend stand-in for the app's server (stubs/server): the in-memory state it keeps while it runs,
// the seed data set it starts from, and the helpers that turn that state into the JSON shapes the
// app's models (api/_model) read. Nothing here is the real server; it only lets the app's jobs run.
'use strict';
const crypto = require('crypto');
const zlib = require('zlib');
const seed = require('./data.json');

const state = {
  users: new Map(),      // uid -> user
  tokens: new Map(),     // access token -> { uid, exp }
  sms: new Map(),        // normalized phone -> { code, exp, verifiedAt }
  families: [],          // parent/child relations
  accepts: [],           // requests waiting for an answer (family, help, home)
  zones: [],             // safe zones, own ones and the ones a parent sets for a child
  locations: [],         // location history
  helps: [], homes: [], shares: [],
  messages: [],          // chat messages of family rooms and help rooms
  pushes: [], events: [], points: [], userCoupons: [],
  inquiries: [], appErrors: [], contents: seed.contents.slice(), articles: [],
  files: new Map(),      // uid -> { buf, mime, name, ext, created_at }
  seq: 0,
};
const hooks = { broadcast: () => {} }; // set by socket.js: (channel, event, payload, exceptSocketId)

const nextId = () => ++state.seq;
const newUid = () => crypto.randomUUID().toUpperCase();
const pad = (n) => String(n).padStart(2, '0');
function fmt(d) {
  if (d == null) return null;
  d = d instanceof Date ? d : new Date(d);
  if (isNaN(d)) return null;
  return `${d.getFullYear()}-${pad(d.getMonth() + 1)}-${pad(d.getDate())} ${pad(d.getHours())}:${pad(d.getMinutes())}:${pad(d.getSeconds())}`;
}
const day = (d) => fmt(d).slice(0, 10);
function parseTime(v) {
  if (v == null || v === '' || v === 'null') return null;
  if (v instanceof Date) return v;
  const s = String(v).trim();
  if (/^\d+(\.\d+)?$/.test(s)) { const n = Number(s); return new Date(n < 9e9 ? n * 1000 : n); }
  const d = new Date(s.length === 19 ? s.replace(' ', 'T') : s);
  return isNaN(d) ? null : d;
}
const num = (v) => (v == null || v === '' || v === 'null' || isNaN(Number(v)) ? null : Number(v));
const bool01 = (v) => (v === true || v === 'true' || v === '1' || v === 1 ? 1 : 0);
const normPhone = (p) => String(p || '').replace(/\D/g, '');
function distance(lat1, lng1, lat2, lng2) {
  const r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2) ** 2 +
    Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.sin((lng2 - lng1) * r / 2) ** 2;
  return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
}
const log = (...a) => console.log(`[${fmt(new Date())}]`, ...a);

// ---- files -------------------------------------------------------------------------------------
function storeFile(buf, mime, name) {
  const uid = newUid();
  const ext = (String(name || '').match(/\.([A-Za-z0-9]+)$/) || [])[1] || (String(mime || '').split('/')[1] || 'bin');
  state.files.set(uid, { buf, mime: mime || 'application/octet-stream', name: name || uid, ext: ext.toLowerCase(), created_at: new Date() });
  return uid;
}
// A plain one-colour PNG, for the seeded banners and articles that name an image.
function solidPng(w, h, rgb) {
  const crcTable = [...Array(256)].map((_, n) => { let c = n; for (let k = 0; k < 8; k++) c = c & 1 ? 0xedb88320 ^ (c >>> 1) : c >>> 1; return c >>> 0; });
  const crc = (b) => { let c = 0xffffffff; for (const x of b) c = crcTable[(c ^ x) & 0xff] ^ (c >>> 8); return (c ^ 0xffffffff) >>> 0; };
  const chunk = (t, d) => { const l = Buffer.alloc(4); l.writeUInt32BE(d.length); const td = Buffer.concat([Buffer.from(t), d]); const c = Buffer.alloc(4); c.writeUInt32BE(crc(td)); return Buffer.concat([l, td, c]); };
  const ihdr = Buffer.alloc(13); ihdr.writeUInt32BE(w, 0); ihdr.writeUInt32BE(h, 4); ihdr[8] = 8; ihdr[9] = 2;
  const row = Buffer.concat([Buffer.from([0]), Buffer.from([].concat(...Array(w).fill(rgb)))]);
  return Buffer.concat([Buffer.from([137, 80, 78, 71, 13, 10, 26, 10]), chunk('IHDR', ihdr),
    chunk('IDAT', zlib.deflateSync(Buffer.concat(Array(h).fill(row)))), chunk('IEND', Buffer.alloc(0))]);
}
for (const a of seed.assets) state.files.set(a.uid, { buf: solidPng(a.width, a.height, a.rgb), mime: 'image/png', name: a.uid + '.png', ext: 'png', created_at: new Date() });
for (const a of seed.articles) state.articles.push({ id: nextId(), ...a, created_at: parseTime(a.created_at) || new Date() });

// ---- places (reverse geocoding from the small data set) ----------------------------------------
function nearestPlace(lat, lng) {
  let best = null, bd = Infinity;
  for (const p of seed.places) { const d = distance(lat, lng, p.lat, p.lng); if (d < bd) { bd = d; best = p; } }
  return best ? { place: best, distance: bd } : null;
}
function addressOf(lat, lng) {
  if (lat == null || lng == null) return null;
  const n = nearestPlace(lat, lng);
  return n ? n.place.road_address : null;
}

// ---- users -------------------------------------------------------------------------------------
function findUserByPhone(phone) {
  const p = normPhone(phone);
  if (!p) return null;
  for (const u of state.users.values()) if (normPhone(u.phone) === p) return u;
  return null;
}
function findUserByEmail(email) {
  if (!email) return null;
  for (const u of state.users.values()) if (u.email && u.email.toLowerCase() === String(email).toLowerCase()) return u;
  return null;
}
function referralCode() {
  let c;
  do c = crypto.randomBytes(4).toString('hex').toUpperCase(); while ([...state.users.values()].some((u) => u.my_referral_code === c));
  return c;
}
function createUser(d) {
  const u = {
    id: nextId(), uid: newUid(), phone: d.phone || null, email: d.email || null, password: d.password || null,
    name: d.name || null, gender: d.gender || null, birth_day: d.birth_day || null, area: null, area_text: null,
    social_id: d.social_id || null, social_type: d.social_type || null, social_token: d.social_token || null,
    agree: { service: d.agree_service, location: d.agree_location, private: d.agree_private, finance: d.agree_finance, marketing: d.agree_marketing },
    push_service: 1, push_marketing: d.agree_marketing ? 1 : 0, email_verify: 0, phone_verify: d.phone ? 1 : 0,
    photos: [], referral_code: null, referral_at: null, point: 0, my_referral_code: referralCode(), expiry_date: null,
    device: null, battery: {}, power_save: null, screen_on: null, shake_on: null, idle: null, stay_alert: null,
    last_logout_at: null, created_at: new Date(), help_share: 0,
  };
  if (d.social_photo_url) u.photos.push({ type: 'Social', uid: null, url: d.social_photo_url });
  state.users.set(u.uid, u);
  return u;
}
function issueToken(u) {
  const token = crypto.randomBytes(24).toString('base64url');
  const ttl = Number(process.env.TOKEN_TTL || 86400);
  state.tokens.set(token, { uid: u.uid, exp: Date.now() + ttl * 1000 });
  return { access_token: token, token_type: 'bearer', expires_in: ttl };
}
function userOfToken(token) {
  const t = token && state.tokens.get(token);
  if (!t) return null;
  if (t.exp < Date.now()) { state.tokens.delete(token); return null; }
  return state.users.get(t.uid) || null;
}
function revokeTokens(uid) { for (const [k, t] of state.tokens) if (t.uid === uid) state.tokens.delete(k); }

const photos = (u) => (u ? u.photos.map((p) => ({ type: p.type, uid: p.uid })) : []);
const mainPhoto = (u) => (u && u.photos.length ? { type: u.photos[0].type, uid: u.photos[0].uid } : { type: 'Default', uid: null });
const simpleUser = (u) => (u ? { uid: u.uid, phone: u.phone, name: u.name, photos: photos(u), gender: u.gender } : null);
const parentUser = (u) => (u ? { uid: u.uid, phone: u.phone, name: u.name, photo: mainPhoto(u), photos: photos(u) } : null);
const volunteerUser = (u, viewer) => (u ? { uid: u.uid, name: u.name, phone: u.phone, isMe: !!viewer && viewer.uid === u.uid, photos: photos(u) } : null);

function lastLocationRow(uid) {
  for (let i = state.locations.length - 1; i >= 0; i--) if (state.locations[i].user_uid === uid) return state.locations[i];
  return null;
}
// UserCurrentData (and the app's ChildLocationItem, which reads the same names)
function userCurrent(u) {
  if (!u) return null;
  const l = lastLocationRow(u.uid), b = u.battery || {};
  if (!l && b.battery == null) return null;
  return {
    provider: l ? l.provider : null, latitude: l ? l.latitude : null, longitude: l ? l.longitude : null,
    accuracy: l ? l.accuracy : null, battery: b.battery != null ? b.battery : l ? l.battery : null,
    wifi: b.wifi != null ? b.wifi : l ? l.wifi : null, address: l ? l.address : null, timestamp: fmt(l && l.timestamp),
    mobile: b.mobile != null ? b.mobile : null, gps: b.gps != null ? b.gps : null, speed: l ? l.speed : null,
    bearing: l ? l.bearing : null, charging: b.charging != null ? b.charging : l ? l.charging : null,
    startup: fmt(b.startup), shutdown: fmt(b.shutdown), updated_at: fmt(l ? l.created_at : b.updated_at),
  };
}
function currentData(l, next) {
  return {
    provider: l.provider, latitude: l.latitude, longitude: l.longitude, altitude: l.altitude, accuracy: l.accuracy,
    bearing: l.bearing, speed: l.speed, activity_type: l.activity_type, address: l.address, timestamp: fmt(l.timestamp),
    staytime: next ? Math.max(0, Math.round((next.timestamp - l.timestamp) / 1000)) : 0,
    distance: next ? Math.round(distance(l.latitude, l.longitude, next.latitude, next.longitude)) : 0,
    created_at: fmt(l.created_at), updated_at: fmt(l.created_at),
  };
}

// ---- families ----------------------------------------------------------------------------------
const agreed = (f) => f.parent_status === 'Agree' && f.child_status === 'Agree';
const parentsOf = (uid) => state.families.filter((f) => agreed(f) && f.child_uid === uid);
const childrenOf = (uid) => state.families.filter((f) => agreed(f) && f.parent_uid === uid);
const relationOf = (uid) => state.families.find((f) => f.uid === uid);
// A uid the app sends for a family member may be the relation's uid (FamilyItem.uid) or the user's.
function memberOf(viewer, uid) {
  const f = relationOf(uid);
  if (f && (f.parent_uid === viewer.uid || f.child_uid === viewer.uid)) return state.users.get(f.parent_uid === viewer.uid ? f.child_uid : f.parent_uid);
  return state.users.get(uid) || null;
}
const isFamily = (a, b) => state.families.some((f) => agreed(f) && ((f.parent_uid === a && f.child_uid === b) || (f.parent_uid === b && f.child_uid === a)));
function relationBetween(parentUid, childUid) { return state.families.find((f) => agreed(f) && f.parent_uid === parentUid && f.child_uid === childUid); }

function childUser(u) {
  return {
    uid: u.uid, phone: u.phone, name: u.name, gender: u.gender, photo: mainPhoto(u), photos: photos(u),
    device_os: u.device ? u.device.device_os : null, home: homeData(activeHome(u.uid)), help: helpData(activeHelp(u.uid)),
    screen_on: fmt(u.screen_on), shake_on: fmt(u.shake_on), last_location: userCurrent(u), last_logout_at: fmt(u.last_logout_at),
    version_name: u.device ? u.device.version_name || null : null, version_code: u.device ? u.device.version_code || null : null,
  };
}
const famPhotos = (list) => (list || []).map((p) => ({ type: p.type, uid: p.uid }));
function familyData(f, viewer) {
  if (!f) return null;
  const p = state.users.get(f.parent_uid), c = state.users.get(f.child_uid);
  const last = lastMessage('Family', f.room, viewer);
  return {
    uid: f.uid, room: f.room, parent_status: f.parent_status, parent_date: fmt(f.parent_date), parent_name: f.parent_name,
    child_status: f.child_status, child_date: fmt(f.child_date), child_name: f.child_name, message: f.message,
    parent: parentUser(p), parent_photo: f.parent_photos[0] || null, parent_photos: famPhotos(f.parent_photos),
    child: c ? childUser(c) : null, child_photo: f.child_photos[0] || null, child_photos: famPhotos(f.child_photos),
    last_location: userCurrent(c), chat: { uid: f.room, group: 'Family', last_message: last },
    is_shared_location: f.is_shared_location, is_alert_home: f.is_alert_home, is_alert_zone: f.is_alert_zone,
    zones_count: state.zones.filter((z) => z.family_uid === f.uid).length, parent_sort: f.parent_sort,
    parent_relationship: f.parent_relationship, child_sort: f.child_sort, child_relationship: f.child_relationship,
    is_help_share: f.is_help_share,
  };
}
// The app's FamilyItem, as AcceptsResultData.child carries it (the child seen from its parent).
function familyItem(f) {
  if (!f) return null;
  const c = state.users.get(f.child_uid);
  return {
    parent_uid: f.parent_uid, uid: f.uid, room: f.room, type: 'child', name: f.child_name || (c && c.name), phone: c && c.phone,
    photo: '', photo_uid: mainPhoto(c).uid, child: c ? childUser(c) : null, is_shared_location: f.is_shared_location,
    is_alert_home: f.is_alert_home, is_alert_zone: f.is_alert_zone, zones_count: 0, parent_sort: f.parent_sort,
    parent_relationship: f.parent_relationship, child_sort: f.child_sort, child_relationship: f.child_relationship,
  };
}

// ---- pushes and events -------------------------------------------------------------------------
// What the server would send through FCM: kept as the receiver's push list and written to the log,
// ending with the FCM data message itself (string values; data as JSON text).
function push(toUid, from, type, code, title, message, data) {
  const p = { id: nextId(), message_id: newUid(), to_uid: toUid, from_uid: from ? from.uid : null, type, code, title, message, data: data || null, created_at: new Date() };
  state.pushes.push(p);
  const fcm = { type, code, title, message, ...(data ? { data: JSON.stringify(data) } : {}) };
  log(`PUSH to ${toUid} [${code}] ${title}: ${message} FCM ${JSON.stringify(fcm)}`);
  return p;
}
const pushData = (p) => ({ id: p.id, message_id: p.message_id, type: p.type, code: p.code, title: p.title, message: p.message, created_at: fmt(p.created_at), send_user: simpleUser(state.users.get(p.from_uid)) });
function addEvent(u, type, kind, message, extra = {}) {
  const l = lastLocationRow(u.uid);
  const e = { id: nextId(), uid: newUid(), user_uid: u.uid, type, kind, message, created_at: new Date(), latitude: l ? l.latitude : null, longitude: l ? l.longitude : null, address: l ? l.address : null, ...extra };
  state.events.push(e);
  return e;
}
function eventData(e, viewer) {
  const u = state.users.get(e.user_uid);
  return {
    uid: e.uid, type: e.type, who: viewer.uid === e.user_uid ? 'Me' : 'Family', message: e.message, created_at: fmt(e.created_at),
    simple_user: simpleUser(u), kind: e.kind, home: e.home_uid ? homeData(state.homes.find((h) => h.uid === e.home_uid)) : null,
    zone: e.zone || null, help: e.help_uid ? helpData(state.helps.find((h) => h.uid === e.help_uid)) : null,
    location: userCurrent(u), latitude: e.latitude, longitude: e.longitude, address: e.address,
  };
}

// ---- accepts -----------------------------------------------------------------------------------
function addAccept(toUid, from, code, message, ref = {}) {
  const a = { id: nextId(), uid: newUid(), to_uid: toUid, from_uid: from.uid, res_uid: null, code, message, status: 'Waiting', kind: ref.kind || null, created_at: new Date(), accept_date: null, hidden: new Set(), ...ref };
  state.accepts.push(a);
  push(toUid, from, 'accept', code, '확인 요청', message);
  return a;
}
function acceptData(a, viewer) {
  const from = state.users.get(a.from_uid), res = state.users.get(a.res_uid);
  let who = 'Other';
  if (viewer.uid === a.from_uid) who = 'Me';
  else if (relationBetween(a.from_uid, viewer.uid)) who = 'parent';
  else if (relationBetween(viewer.uid, a.from_uid)) who = 'child';
  const help = a.help_uid ? state.helps.find((h) => h.uid === a.help_uid) : null;
  const home = a.home_uid ? state.homes.find((h) => h.uid === a.home_uid) : null;
  const loc = userCurrent(from);
  return {
    id: a.id, uid: a.uid, message: a.message, code: a.code, status: a.status, created_at: fmt(a.created_at), accept_date: fmt(a.accept_date),
    who, simple_user: simpleUser(from), simple_res_user: simpleUser(res), res_user: simpleUser(res), kind: a.kind,
    home: homeData(home, viewer), family: familyData(a.family_uid ? relationOf(a.family_uid) : null, viewer), help: helpData(help, viewer),
    location: loc, latitude: help ? help.latitude : home ? home.start_latitude : null, longitude: help ? help.longitude : home ? home.start_longitude : null,
    address: help ? help.address : home ? home.address : null, disabled: false,
  };
}

// ---- help and home -----------------------------------------------------------------------------
const activeHelp = (uid) => state.helps.filter((h) => h.user_uid === uid && ['Request', 'Received'].includes(h.status)).pop() || null;
const activeHome = (uid) => state.homes.filter((h) => h.user_uid === uid && ['Request', 'Received'].includes(h.status)).pop() || null;
// The data text the app sends zipped: version|mode|kind|provider|lat|lng|alt|accuracy|bearing|speed|battery|wifi|||​|address
function parseDataText(text) {
  const f = String(text || '').split('|');
  return { version: f[0], mode: f[1], kind: f[2], provider: f[3], latitude: num(f[4]), longitude: num(f[5]), altitude: num(f[6]),
    accuracy: num(f[7]), bearing: num(f[8]), speed: num(f[9]), battery: num(f[10]), wifi: num(f[11]), address: f[15] || null };
}
function inflateData(buf) {
  if (!buf) return '';
  try { return zlib.inflateSync(buf).toString('utf8'); } catch (e) { try { return zlib.inflateRawSync(buf).toString('utf8'); } catch (e2) { return buf.toString('utf8'); } }
}
function addLocation(u, d, source) {
  if (d.latitude == null || d.longitude == null) return null;
  const prev = lastLocationRow(u.uid);
  const l = {
    id: nextId(), user_uid: u.uid, provider: d.provider || null, latitude: d.latitude, longitude: d.longitude, altitude: d.altitude ?? null,
    accuracy: d.accuracy ?? null, bearing: d.bearing ?? null, speed: d.speed ?? null, activity_type: d.activity_type || null,
    address: d.address || addressOf(d.latitude, d.longitude), timestamp: d.timestamp || new Date(), battery: d.battery ?? null,
    wifi: d.wifi ?? null, charging: d.charging ?? null, source, created_at: new Date(),
  };
  state.locations.push(l);
  checkZones(u, prev, l);
  for (const f of parentsOf(u.uid)) {
    hooks.broadcast(`presence-App.Location.Parent.${f.parent_uid}`, 'location.update', { data: {
      childUid: f.uid, time: l.timestamp.getTime(), latitude: l.latitude, longitude: l.longitude, accuracy: l.accuracy ?? 0,
      speed: l.speed ?? 0, bearing: l.bearing ?? 0, charging: !!l.charging, battery: l.battery ?? 0, wifi: l.wifi ? '1' : '0',
      mobile: !!(u.battery && u.battery.mobile), gps: !!(u.battery && u.battery.gps), address: l.address } });
  }
  return l;
}
// Zone in/out: an event for the child and a push to each parent who asked for zone alerts.
function checkZones(u, prev, l) {
  if (!prev) return;
  const zones = state.zones.filter((z) => z.user_uid === u.uid && z.latitude != null && z.longitude != null);
  for (const z of zones) {
    const r = Number(z.radius) || 100;
    const was = distance(prev.latitude, prev.longitude, z.latitude, z.longitude) <= r;
    const is = distance(l.latitude, l.longitude, z.latitude, z.longitude) <= r;
    if (was === is) continue;
    const kind = is ? 'In' : 'Out';
    const msg = `${u.name || ''}님이 ${z.name || '안심존'}${is ? '에 도착' : '에서 출발'}했습니다.`;
    addEvent(u, 'zone', kind, msg, { zone: zoneOut(z) });
    for (const f of parentsOf(u.uid)) if (f.is_alert_zone) push(f.parent_uid, u, 'zone', `zone.${kind.toLowerCase()}`, '안심존 알림', msg);
  }
}
const zoneOut = (z) => { const o = { ...z }; delete o.user_uid; delete o.family_uid; delete o.created_by; delete o.id; return o; };

function helpAsset(a) { return { type: a.type, uid: a.uid, asset: { ext: a.ext, created_at: fmt(a.created_at) } }; }
function helpData(h, viewer) {
  if (!h) return null;
  const u = state.users.get(h.user_uid);
  const rel = viewer ? relationBetween(viewer.uid, h.user_uid) || relationBetween(h.user_uid, viewer.uid) : null;
  return {
    id: h.id, uid: h.uid, kind: h.kind, message: h.message, is_safe: h.is_safe, safe_date: fmt(h.safe_date), is_volunteer: h.is_volunteer,
    req_date: fmt(h.req_date), status: h.status, created_at: fmt(h.created_at), started_at: fmt(h.started_at), finished_at: fmt(h.finished_at),
    location: h.location, latitude: h.latitude, longitude: h.longitude, address: h.address,
    volunteers: h.volunteers.map((v) => ({ type: v.type, created_at: fmt(v.created_at), volunteer_user: volunteerUser(state.users.get(v.uid), viewer) })),
    help_user: simpleUser(u), user: simpleUser(u), safe_user: simpleUser(state.users.get(h.safe_uid)), parent: rel ? familyData(rel, viewer) : null,
    assets: h.is_deleted_assets ? [] : h.assets.map(helpAsset), request: h.request, accepts: viewer ? state.accepts.filter((a) => a.help_uid === h.uid && (a.to_uid === viewer.uid || a.from_uid === viewer.uid)).map((a) => ({ ...acceptLite(a) })) : null,
    type: viewer && viewer.uid === h.user_uid ? 'my' : 'other', is_help_share: h.is_help_share, is_deleted_assets: h.is_deleted_assets,
    accept_uid: viewer ? (state.accepts.find((a) => a.help_uid === h.uid && a.to_uid === viewer.uid) || {}).uid || null : null,
  };
}
// An accept inside a help, without the help again (so the JSON does not nest forever).
const acceptLite = (a) => ({ id: a.id, uid: a.uid, message: a.message, code: a.code, status: a.status, created_at: fmt(a.created_at), accept_date: fmt(a.accept_date),
  simple_user: simpleUser(state.users.get(a.from_uid)), simple_res_user: simpleUser(state.users.get(a.res_uid)), kind: a.kind });
function homeData(h, viewer) {
  if (!h) return null;
  const rel = viewer ? relationBetween(viewer.uid, h.user_uid) || relationBetween(h.user_uid, viewer.uid) : null;
  return {
    uid: h.uid, type: h.type, name: h.name, start_latitude: h.start_latitude, start_longitude: h.start_longitude, latitude: h.latitude,
    longitude: h.longitude, address: h.address, started_at: fmt(h.started_at), finished_at: fmt(h.finished_at), time: h.time, message: h.message,
    start_date: fmt(h.created_at), status: h.status, created_at: fmt(h.created_at), zone: h.zone || null, location: h.location,
    parents: h.parents.map((p) => ({ created_at: fmt(p.created_at), parent_user: parentUser(state.users.get(p.uid)) })),
    parent: rel ? familyData(rel, viewer) : null,
  };
}

// ---- chat --------------------------------------------------------------------------------------
function roomMembers(group, uid) {
  if (group === 'Family') { const f = state.families.find((x) => x.room === uid); return f ? [f.parent_uid, f.child_uid] : []; }
  if (group === 'Help') {
    const h = state.helps.find((x) => x.uid === uid);
    if (!h) return [];
    return [h.user_uid, ...parentsOf(h.user_uid).map((f) => f.parent_uid), ...h.volunteers.map((v) => v.uid)];
  }
  return [];
}
function messageData(m, viewer, withChat = true) {
  return {
    id: m.id, uid: m.uid, who: viewer && viewer.uid === m.user_uid ? 'Me' : 'Other', group: m.group, message: m.message, created_at: fmt(m.created_at),
    chat: withChat ? { uid: m.room, group: m.group, last_message: null } : null, simple_user: simpleUser(state.users.get(m.user_uid)),
    assets: m.assets.length ? m.assets : null,
  };
}
function lastMessage(group, room, viewer) {
  for (let i = state.messages.length - 1; i >= 0; i--) {
    const m = state.messages[i];
    if (m.group === group && m.room === room && !(viewer && m.hidden.has(viewer.uid))) return messageData(m, viewer, false);
  }
  return null;
}

module.exports = {
  seed, state, hooks, nextId, newUid, fmt, solidPng, day, parseTime, num, bool01, normPhone, distance, log, storeFile, nearestPlace, addressOf,
  findUserByPhone, findUserByEmail, createUser, issueToken, userOfToken, revokeTokens, photos, mainPhoto, simpleUser, parentUser,
  volunteerUser, userCurrent, currentData, lastLocationRow, agreed, parentsOf, childrenOf, relationOf, memberOf, isFamily, relationBetween,
  childUser, familyData, familyItem, push, pushData, addEvent, eventData, addAccept, acceptData, activeHelp, activeHome, parseDataText,
  inflateData, addLocation, zoneOut, helpAsset, helpData, homeData, roomMembers, messageData, lastMessage,
};
