// Backend stand-in (stubs/server): the app's REST API under /api/v1/, as the Retrofit interfaces in
// api/** declare it. Every answer is computed from the requests and the state in store.js; replies
// use the ApiResult envelope {success, message, data, errors} that ServerApi.resultResponse reads,
// also on errors (422 with errors, 401 without a valid Bearer token, 404, 403).
'use strict';
const express = require('express');
const multer = require('multer');
const sizeOf = require('image-size');
const S = require('./store');
const { state, seed, fmt, num, log } = S;

const r = express.Router();
const upload = multer({ storage: multer.memoryStorage(), limits: { fileSize: 50 * 1024 * 1024 } });
r.use((req, res, next) => (req.is('multipart/form-data') ? upload.any()(req, res, next) : next()));

// ---- envelope, validation, paging, auth --------------------------------------------------------
const ok = (res, data = null, message = '') => res.json({ success: true, message, data, errors: null });
const fail = (res, status, message, errors = null) => res.status(status).json({ success: false, message, data: null, errors });
const invalid = (res, field, message) => fail(res, 422, message, { [field]: [message] });
function required(req, res, fields) {
  const errors = {};
  for (const f of fields) if (req.body[f] == null || String(req.body[f]).trim() === '') errors[f] = [`${f} 항목은 필수입니다.`];
  if (!Object.keys(errors).length) return true;
  fail(res, 422, Object.values(errors)[0][0], errors);
  return false;
}
function page(list, req, per = 20) {
  const p = Math.max(1, parseInt(req.query.page, 10) || 1);
  return { total: list.length, last_page: Math.max(1, Math.ceil(list.length / per)), data: list.slice((p - 1) * per, p * per), per_page: per, current_page: p };
}
// Lists the app pages with an index: the next page holds the rows whose id is below the index.
const byCursor = (listDesc, index, per = 20) => (Number(index) > 0 ? listDesc.filter((x) => x.id < Number(index)) : listDesc).slice(0, per);
const desc = (list) => list.slice().sort((a, b) => b.id - a.id);
const bearer = (req) => (String(req.get('Authorization') || '').match(/^Bearer\s+(.+)$/i) || [])[1];
function auth(req, res, next) {
  req.user = S.userOfToken(bearer(req));
  if (!req.user) return res.status(401).json({ success: false, message: 'Unauthenticated.', data: null, errors: null });
  next();
}
const optAuth = (req, res, next) => { req.user = S.userOfToken(bearer(req)); next(); };
const filePart = (req, name) => (req.files || []).find((f) => f.fieldname === name) || (name ? null : (req.files || [])[0]);
const fileUid = (f) => S.storeFile(f.buffer, f.mimetype, f.originalname);

// ---- user views --------------------------------------------------------------------------------
function userData(u, token = null) {
  return {
    uid: u.uid, social_id: u.social_id, social_type: u.social_type, email: u.email, email_verify: u.email_verify, phone: u.phone,
    phone_verify: u.phone_verify, name: u.name, gender: u.gender, birth_day: u.birth_day, area: u.area, area_text: u.area_text,
    push_service: u.push_service, push_marketing: u.push_marketing, photo: S.mainPhoto(u), photos: S.photos(u),
    referral_code: u.referral_code, referral_at: fmt(u.referral_at), point: u.point, my_referral_code: u.my_referral_code,
    referrals_count: [...state.users.values()].filter((x) => x.referral_code === u.my_referral_code).length,
    expiry_date: fmt(u.expiry_date), home: S.homeData(S.activeHome(u.uid), u), help: S.helpData(S.activeHelp(u.uid), u),
    token, help_share: u.help_share,
  };
}
function addPoint(u, point, type, title, memo) {
  u.point += point;
  state.points.push({ id: S.nextId(), uid: S.newUid(), user_uid: u.uid, title, type, point, memo: memo || null, created_at: new Date(), hidden: false });
}
const smsVerified = (phone) => { const s = state.sms.get(S.normPhone(phone)); return !!(s && s.verifiedAt && Date.now() - s.verifiedAt < 30 * 60000); };

// ---- auth and SMS ------------------------------------------------------------------------------
r.post('/sms/code', (req, res) => {
  if (!required(req, res, ['phone'])) return;
  const phone = S.normPhone(req.body.phone);
  if (phone.length < 10) return invalid(res, 'phone', '휴대폰 번호를 확인해 주세요.');
  const code = String(Math.floor(100000 + Math.random() * 900000));
  state.sms.set(phone, { code, exp: Date.now() + 3 * 60000, verifiedAt: null });
  log(`SMS to ${phone}: [도와줘] 인증번호 [${code}]`);
  ok(res, null, '인증번호를 발송했습니다.');
});
r.post('/sms/verify', (req, res) => {
  if (!required(req, res, ['phone', 'code'])) return;
  const s = state.sms.get(S.normPhone(req.body.phone));
  if (!s || s.code !== String(req.body.code).trim()) return invalid(res, 'code', '인증번호가 일치하지 않습니다.');
  if (s.exp < Date.now()) return invalid(res, 'code', '인증시간이 지났습니다. 인증번호를 다시 요청해 주세요.');
  s.verifiedAt = Date.now();
  ok(res, null, '인증되었습니다.');
});
function register(req, res, social) {
  const d = req.body || {};
  const errors = {};
  if (!d.phone) errors.phone = ['휴대폰 번호는 필수입니다.'];
  else if (S.findUserByPhone(d.phone)) errors.phone = ['이미 가입된 휴대폰 번호입니다.'];
  else if (!smsVerified(d.phone)) errors.phone = ['휴대폰 인증이 필요합니다.'];
  if (d.email && S.findUserByEmail(d.email)) errors.email = ['이미 사용중인 이메일입니다.'];
  if (social) {
    if (!d.social_type || !d.social_id) errors.social_id = ['소셜 계정 정보가 없습니다.'];
    else if ([...state.users.values()].some((u) => u.social_type === d.social_type && u.social_id === d.social_id)) errors.social_id = ['이미 가입된 소셜 계정입니다.'];
  } else {
    if (!d.password) errors.password = ['비밀번호는 필수입니다.'];
    else if (d.password_confirmation != null && d.password !== d.password_confirmation) errors.password = ['비밀번호가 일치하지 않습니다.'];
  }
  if (!d.agree_service || !d.agree_private || !d.agree_location) errors.agree_service = ['필수 약관에 동의해 주세요.'];
  if (Object.keys(errors).length) return fail(res, 422, Object.values(errors)[0][0], errors);
  const u = S.createUser(d);
  state.sms.delete(S.normPhone(d.phone));
  log(`registered ${u.uid} ${u.phone}${social ? ` (${d.social_type})` : ''}`);
  ok(res, S.issueToken(u), '회원가입이 완료되었습니다.');
}
r.post('/register', (req, res) => register(req, res, false));
r.post('/social/register', (req, res) => register(req, res, true));
r.post('/register/verify', (req, res) => {
  if (req.body.email != null) {
    return S.findUserByEmail(req.body.email) ? ok(res, null, '가입된 이메일입니다.') : res.json({ success: false, message: '가입되지 않은 이메일입니다.', data: null, errors: null });
  }
  if (!required(req, res, ['phone'])) return;
  const u = S.findUserByPhone(req.body.phone);
  if (!u) return res.json({ success: false, message: '가입되지 않은 휴대폰 번호입니다.', data: null, errors: null });
  ok(res, { social_type: u.social_type }, '가입된 휴대폰 번호입니다.');
});
r.post('/login', (req, res) => {
  const field = req.body.email != null ? 'email' : 'phone';
  if (!required(req, res, [field, 'password'])) return;
  const u = field === 'email' ? S.findUserByEmail(req.body.email) : S.findUserByPhone(req.body.phone);
  if (!u || !u.password || u.password !== req.body.password) return invalid(res, field, field === 'email' ? '이메일 또는 비밀번호가 일치하지 않습니다.' : '휴대폰 번호 또는 비밀번호가 일치하지 않습니다.');
  ok(res, S.issueToken(u), '로그인 되었습니다.');
});
r.post('/social/login', (req, res) => {
  if (!required(req, res, ['social_type', 'social_id'])) return;
  const u = [...state.users.values()].find((x) => x.social_type === req.body.social_type && x.social_id === String(req.body.social_id));
  if (!u) return fail(res, 404, '가입되지 않은 계정입니다.');
  u.social_token = req.body.social_token || u.social_token;
  ok(res, S.issueToken(u), '로그인 되었습니다.');
});
r.post('/password/reset', (req, res) => {
  if (!required(req, res, ['nickname', 'field', 'type'])) return;
  const { nickname, field, type } = req.body;
  const u = type === 'email' ? S.findUserByEmail(field) : S.findUserByPhone(field);
  if (!u || u.name !== nickname) return fail(res, 404, '일치하는 회원정보가 없습니다.');
  u.password = Math.random().toString(36).slice(2, 10);
  S.revokeTokens(u.uid);
  log(type === 'email' ? `MAIL to ${u.email}: 임시 비밀번호 [${u.password}]` : `SMS to ${S.normPhone(u.phone)}: [도와줘] 임시 비밀번호 [${u.password}]`);
  ok(res, null, type === 'email' ? '이메일로 임시 비밀번호를 발송했습니다.' : '휴대폰으로 임시 비밀번호를 발송했습니다.');
});
r.post('/logout', auth, (req, res) => {
  state.tokens.delete(bearer(req));
  req.user.last_logout_at = new Date();
  ok(res, null, '로그아웃 되었습니다.');
});
r.get('/token/refresh', auth, (req, res) => {
  state.tokens.delete(bearer(req));
  ok(res, S.issueToken(req.user));
});

// ---- user --------------------------------------------------------------------------------------
r.get('/user', auth, (req, res) => ok(res, userData(req.user)));
const editable = ['name', 'phone', 'email', 'gender', 'birth_day', 'age', 'area', 'push_service', 'push_marketing', 'help_share'];
r.post('/user/update', auth, (req, res) => {
  const u = req.user;
  const f = filePart(req, 'file') || filePart(req);
  if (f) {
    u.photos.unshift({ type: 'Photo', uid: fileUid(f) });
    return ok(res, userData(u), '사진이 변경되었습니다.');
  }
  if (!required(req, res, ['name'])) return;
  const { name, value } = req.body;
  if (name === 'remove_photo') { u.photos = []; return ok(res, userData(u), '사진이 삭제되었습니다.'); }
  if (!editable.includes(name)) return invalid(res, 'name', `${name} 항목은 변경할 수 없습니다.`);
  if (name === 'phone') {
    const other = S.findUserByPhone(value);
    if (other && other !== u) return invalid(res, 'value', '이미 사용중인 휴대폰 번호입니다.');
    if (!smsVerified(value)) return invalid(res, 'value', '휴대폰 인증이 필요합니다.');
  }
  if (name === 'email') { const other = S.findUserByEmail(value); if (other && other !== u) return invalid(res, 'value', '이미 사용중인 이메일입니다.'); u.email_verify = 0; }
  u[name] = ['push_service', 'push_marketing', 'help_share'].includes(name) ? S.bool01(value) : value;
  if (name === 'area') { const a = seed.areas.find((x) => x.code === value); u.area_text = a ? [a.sido, a.gugun, a.dong].filter(Boolean).join(' ') : null; }
  ok(res, userData(u), '변경되었습니다.');
});
r.post('/user/check/email', optAuth, (req, res) => {
  if (!required(req, res, ['email'])) return;
  const o = S.findUserByEmail(req.body.email);
  if (o && o !== req.user) return invalid(res, 'email', '이미 사용중인 이메일입니다.');
  ok(res, null, '사용 가능한 이메일입니다.');
});
r.post('/user/check/phone', optAuth, (req, res) => {
  if (!required(req, res, ['phone'])) return;
  const o = S.findUserByPhone(req.body.phone);
  if (o && o !== req.user) return invalid(res, 'phone', '이미 사용중인 휴대폰 번호입니다.');
  ok(res, null, '사용 가능한 휴대폰 번호입니다.');
});
r.post('/user/password/change', auth, (req, res) => {
  if (!required(req, res, ['password', 'new_password', 'new_password_confirmation'])) return;
  const { password, new_password: np, new_password_confirmation: nc } = req.body;
  if (req.user.password !== password) return invalid(res, 'password', '현재 비밀번호가 일치하지 않습니다.');
  if (np !== nc) return invalid(res, 'new_password', '새 비밀번호가 일치하지 않습니다.');
  req.user.password = np;
  ok(res, null, '비밀번호가 변경되었습니다.');
});
r.post('/user/password/check', auth, (req, res) => {
  if (!required(req, res, ['password'])) return;
  if (req.user.password !== req.body.password) return invalid(res, 'password', '비밀번호가 일치하지 않습니다.');
  ok(res, null, '비밀번호가 확인되었습니다.');
});
r.get('/user/signout', auth, (req, res) => {
  const u = req.user;
  for (const f of state.families.filter((x) => x.parent_uid === u.uid || x.child_uid === u.uid)) {
    const other = f.parent_uid === u.uid ? f.child_uid : f.parent_uid;
    if (S.agreed(f)) S.push(other, u, 'family', f.parent_uid === u.uid ? 'parent.signout' : 'child.signout', '회원탈퇴', `${u.name}님이 탈퇴했습니다.`);
  }
  state.families = state.families.filter((x) => x.parent_uid !== u.uid && x.child_uid !== u.uid);
  state.zones = state.zones.filter((z) => !z.family_uid || state.families.some((f) => f.uid === z.family_uid));
  for (const k of ['zones', 'locations', 'accepts', 'pushes', 'events', 'points', 'userCoupons', 'shares']) state[k] = state[k].filter((x) => x.user_uid !== u.uid && x.to_uid !== u.uid && x.from_uid !== u.uid);
  S.revokeTokens(u.uid);
  state.users.delete(u.uid);
  ok(res, null, '탈퇴되었습니다.');
});
r.post('/user/current/update', auth, (req, res) => {
  const b = req.body;
  const l = S.addLocation(req.user, { provider: b.provider, latitude: num(b.latitude), longitude: num(b.longitude), altitude: num(b.altitude), accuracy: num(b.accuracy),
    bearing: num(b.bearing), speed: num(b.speed), activity_type: b.activity_type, address: b.address, timestamp: S.parseTime(b.timestamp) || new Date() }, 'current');
  if (!l) return invalid(res, 'latitude', '위치 정보가 없습니다.');
  ok(res, null, '저장되었습니다.');
});
r.get('/user/screen', auth, (req, res) => { req.user.screen_on = new Date(); ok(res); });
r.get('/user/idle', auth, (req, res) => { req.user.idle = { on: req.query.on, at: new Date() }; ok(res); });
r.get('/user/shake', auth, (req, res) => {
  req.user.shake_on = new Date();
  for (const f of S.parentsOf(req.user.uid)) S.push(f.parent_uid, req.user, 'family', 'shake.event', '흔들기 알림', `${req.user.name}님의 휴대폰이 흔들렸습니다.`);
  ok(res);
});
r.post('/user/log/upload', auth, (req, res) => {
  const f = filePart(req);
  if (!f) return invalid(res, 'file', '파일이 없습니다.');
  log(`log upload from ${req.user.uid}: ${f.originalname} ${f.size} bytes -> ${fileUid(f)}`);
  ok(res, null, '업로드 되었습니다.');
});
r.get('/user/referrals', auth, (req, res) => {
  const list = [...state.users.values()].filter((x) => x.referral_code && x.referral_code === req.user.my_referral_code)
    .sort((a, b) => b.referral_at - a.referral_at).map((x) => ({ uid: x.uid, phone: x.phone, name: x.name, referral_at: fmt(x.referral_at), photos: S.photos(x) }));
  ok(res, page(list, req));
});

// ---- device, push tokens -----------------------------------------------------------------------
r.post('/device/update', auth, (req, res) => { req.user.device = { ...(req.user.device || {}), ...req.body, updated_at: new Date() }; ok(res, userData(req.user)); });
r.post('/device/battery/update', auth, (req, res) => {
  const b = req.body, cur = req.user.battery || {};
  for (const k of ['battery', 'charging', 'mobile', 'wifi', 'gps']) if (b[k] != null) cur[k] = k === 'battery' ? num(b[k]) : S.bool01(b[k]);
  for (const k of ['startup', 'shutdown', 'remove_app']) if (b[k] != null) cur[k] = S.parseTime(b[k]);
  cur.updated_at = new Date();
  req.user.battery = cur;
  ok(res);
});
r.post('/device/power-save/update', auth, (req, res) => { if (!required(req, res, ['mode'])) return; req.user.power_save = req.body.mode; ok(res); });

// ---- coupons, referral, points, products, payments ---------------------------------------------
function couponData(c) {
  const def = seed.coupons.find((x) => x.code === c.code);
  const now = new Date(), usable = c.status === 'Issued' && S.parseTime(def.finished_at) >= now && S.parseTime(def.started_at) <= now;
  return { code: c.code, title: def.title, description: def.description, point: def.point, started_at: def.started_at, finished_at: def.finished_at, status: c.status, possible: usable ? 1 : 0 };
}
const myCoupon = (u, code) => state.userCoupons.find((c) => c.user_uid === u.uid && c.code === code && !c.hidden);
// An invite code (a user's my_referral_code) registers that user as the referrer: both get points.
function registerReferrer(req, res, field, crypt) {
  const u = req.user, ref = [...state.users.values()].find((x) => x.my_referral_code === crypt);
  if (!ref) return invalid(res, field, '추천인 코드를 찾을 수 없습니다.');
  if (ref === u) return invalid(res, field, '자신의 추천인 코드는 등록할 수 없습니다.');
  if (u.referral_code) return invalid(res, field, '이미 추천인을 등록했습니다.');
  u.referral_code = crypt; u.referral_at = new Date();
  addPoint(u, seed.referral_point, 'Referral', '추천인 등록', ref.name);
  addPoint(ref, seed.referral_point, 'Referral', '추천 받음', u.name);
  S.push(ref.uid, u, 'point', 'referrer.register', '추천인 등록', `${u.name}님이 회원님을 추천인으로 등록했습니다.`);
  ok(res, null, '추천인이 등록되었습니다.');
}
r.get('/coupon/referrer', auth, (req, res) => registerReferrer(req, res, 'crypt', String(req.query.crypt || '').trim().toUpperCase()));
r.get('/coupon/delete', auth, (req, res) => { state.userCoupons.forEach((c) => { if (c.user_uid === req.user.uid) c.hidden = true; }); ok(res, null, '삭제되었습니다.'); });
r.get('/coupon/:code/register', auth, (req, res) => {
  const code = req.params.code.trim().toUpperCase(), def = seed.coupons.find((x) => x.code === code);
  // The coupon field takes an invite code too (the coupon and referral screens send both here).
  if (!def && [...state.users.values()].some((x) => x.my_referral_code === code)) return registerReferrer(req, res, 'code', code);
  if (!def) return invalid(res, 'code', '존재하지 않는 쿠폰입니다.');
  if (S.parseTime(def.finished_at) < new Date()) return invalid(res, 'code', '기간이 지난 쿠폰입니다.');
  if (state.userCoupons.some((c) => c.user_uid === req.user.uid && c.code === code)) return invalid(res, 'code', '이미 등록한 쿠폰입니다.');
  const c = { id: S.nextId(), user_uid: req.user.uid, code, status: 'Issued', created_at: new Date(), hidden: false };
  state.userCoupons.push(c);
  ok(res, couponData(c), '쿠폰이 등록되었습니다.');
});
r.get('/coupon/:code/used', auth, (req, res) => {
  const c = myCoupon(req.user, req.params.code.trim().toUpperCase());
  if (!c) return fail(res, 404, '등록되지 않은 쿠폰입니다.');
  if (!couponData(c).possible) return invalid(res, 'code', c.status === 'Used' ? '이미 사용한 쿠폰입니다.' : '사용할 수 없는 쿠폰입니다.');
  c.status = 'Used'; c.used_at = new Date();
  const d = couponData(c);
  addPoint(req.user, d.point, 'Coupon', d.title, c.code);
  ok(res, d, `${d.point} 포인트가 적립되었습니다.`);
});
r.get('/coupon/:code/delete', auth, (req, res) => {
  const c = myCoupon(req.user, req.params.code.trim().toUpperCase());
  if (!c) return fail(res, 404, '등록되지 않은 쿠폰입니다.');
  c.hidden = true;
  ok(res, null, '삭제되었습니다.');
});
r.get('/coupons', auth, (req, res) => ok(res, page(desc(state.userCoupons.filter((c) => c.user_uid === req.user.uid && !c.hidden)).map(couponData), req)));
r.get('/points', auth, (req, res) => ok(res, page(desc(state.points.filter((p) => p.user_uid === req.user.uid && !p.hidden))
  .map((p) => ({ uid: p.uid, title: p.title, type: p.type, point: p.point, memo: p.memo, created_at: fmt(p.created_at) })), req)));
r.get('/point/delete', auth, (req, res) => { state.points.forEach((p) => { if (p.user_uid === req.user.uid) p.hidden = true; }); ok(res, null, '삭제되었습니다.'); });
r.get('/point/:uid/delete', auth, (req, res) => {
  const p = state.points.find((x) => x.uid === req.params.uid && x.user_uid === req.user.uid);
  if (!p) return fail(res, 404, '포인트 내역이 없습니다.');
  p.hidden = true;
  ok(res, null, '삭제되었습니다.');
});
r.get('/products', optAuth, (req, res) => ok(res, seed.products));
r.post('/product/payment', auth, (req, res) => {
  if (!required(req, res, ['type'])) return;
  const p = seed.products.find((x) => x.type === req.body.type), u = req.user;
  if (!p) return invalid(res, 'type', '상품을 찾을 수 없습니다.');
  if (u.point < p.point) return invalid(res, 'point', '포인트가 부족합니다.');
  const from = u.expiry_date && u.expiry_date > new Date() ? new Date(u.expiry_date) : new Date();
  from.setMonth(from.getMonth() + p.month);
  u.expiry_date = from;
  addPoint(u, -p.point, 'Product', p.title, p.type);
  ok(res, null, `${p.title}이(가) 적용되었습니다.`);
});
r.get('/payment/sku', optAuth, (req, res) => ok(res, seed.skus));
// Store purchases are never confirmed by this stand-in: it answers unpaid.
r.post('/payment/purchase', auth, (req, res) => {
  log(`payment verification for ${req.user.uid} (${(req.body || {}).productId}): unpaid`);
  fail(res, 402, '결제가 확인되지 않았습니다.', { purchaseToken: ['결제가 확인되지 않았습니다.'] });
});

// ---- families ----------------------------------------------------------------------------------
function otherOf(f, u) { return S.state.users.get(f.parent_uid === u.uid ? f.child_uid : f.parent_uid); }
function myRelation(req, res, uid) {
  const f = S.relationOf(uid) || state.families.find((x) => S.agreed(x) && ((x.parent_uid === req.user.uid && x.child_uid === uid) || (x.child_uid === req.user.uid && x.parent_uid === uid)));
  if (!f || (f.parent_uid !== req.user.uid && f.child_uid !== req.user.uid)) { fail(res, 404, '가족 정보를 찾을 수 없습니다.'); return null; }
  return f;
}
r.get('/familys', auth, (req, res) => {
  const u = req.user;
  ok(res, {
    parents: S.parentsOf(u.uid).sort((a, b) => a.child_sort - b.child_sort).map((f) => S.familyData(f, u)),
    childs: S.childrenOf(u.uid).sort((a, b) => a.parent_sort - b.parent_sort).map((f) => S.familyData(f, u)),
  });
});
r.get('/family/chats', auth, (req, res) => {
  const u = req.user;
  ok(res, state.families.filter((f) => S.agreed(f) && (f.parent_uid === u.uid || f.child_uid === u.uid)).map((f) => {
    const o = otherOf(f, u), isParent = f.parent_uid === o.uid, last = S.lastMessage('Family', f.room, u);
    const lastMsg = state.messages.filter((m) => m.group === 'Family' && m.room === f.room).pop();
    const name = isParent ? f.parent_name || o.name : f.child_name || o.name;
    return { uid: f.uid, room: f.room, name, chatUser: S.simpleUser(o), chat_room: {
      uid: f.uid, room: f.room, type: isParent ? 'parent' : 'child', name, phone: o.phone, child: isParent ? null : S.childUser(o),
      parent: isParent ? S.parentUser(o) : null, isNew: false, selected: false, simple_user: S.simpleUser(o),
      last_simple_user: lastMsg ? S.simpleUser(state.users.get(lastMsg.user_uid)) : null, last_message: last } };
  }));
});
r.post('/family/update', auth, (req, res) => {
  const f0 = filePart(req, 'file') || filePart(req);
  if (f0) {
    const uid = S.storeFile(f0.buffer, f0.mimetype, f0.originalname);
    if (req.body.uid) {
      const f = myRelation(req, res, req.body.uid); if (!f) return;
      (f.parent_uid === req.user.uid ? f.child_photos : f.parent_photos).unshift({ type: 'Photo', uid });
    } else req.user.photos.unshift({ type: 'Photo', uid });
    return ok(res, userData(req.user), '사진이 변경되었습니다.');
  }
  if (!required(req, res, ['uid', 'name'])) return;
  const f = myRelation(req, res, req.body.uid); if (!f) return;
  if (f.parent_uid === req.user.uid) f.child_name = req.body.name; else f.parent_name = req.body.name;
  ok(res, userData(req.user), '변경되었습니다.');
});
r.post('/family/remove', auth, (req, res) => {
  if (!required(req, res, ['uid'])) return;
  const f = myRelation(req, res, req.body.uid); if (!f) return;
  state.families = state.families.filter((x) => x !== f);
  state.zones = state.zones.filter((z) => z.family_uid !== f.uid);
  const meParent = f.parent_uid === req.user.uid;
  S.push(otherOf(f, req.user).uid, req.user, 'family', meParent ? 'parent.remove' : 'child.remove', '가족 삭제', `${req.user.name}님이 가족에서 삭제했습니다.`);
  ok(res, null, meParent ? '피보호자가 삭제되었습니다.' : '보호자가 삭제되었습니다.');
});
r.post('/family/setting/sort', auth, (req, res) => {
  const uids = [].concat(req.body.uids || []), sorts = [].concat(req.body.sorts || []);
  uids.forEach((uid, i) => {
    const f = S.relationOf(uid);
    if (!f) return;
    if (f.parent_uid === req.user.uid) f.parent_sort = Number(sorts[i]) || 0;
    else if (f.child_uid === req.user.uid) f.child_sort = Number(sorts[i]) || 0;
  });
  ok(res, null, '저장되었습니다.');
});
const settingField = { location: 'is_shared_location', share: 'is_shared_location', zone: 'is_alert_zone', home: 'is_alert_home', help: 'is_help_share' };
r.post('/family/setting', auth, (req, res) => {
  if (!required(req, res, ['uid', 'name', 'value'])) return;
  const f = myRelation(req, res, req.body.uid); if (!f) return;
  const field = settingField[req.body.name] || (Object.values(settingField).includes(req.body.name) ? req.body.name : null);
  if (!field) return invalid(res, 'name', '알 수 없는 설정입니다.');
  f[field] = S.bool01(req.body.value);
  S.push(otherOf(f, req.user).uid, req.user, 'service.child.setting', 'service.child.setting', '설정 변경', `${req.user.name}님이 설정을 변경했습니다.`, S.familyItem(f));
  ok(res, null, '저장되었습니다.');
});
r.post('/family/request', auth, (req, res) => {
  if (!required(req, res, ['phone', 'type'])) return;
  const me = req.user, target = S.findUserByPhone(req.body.phone), type = req.body.type;
  if (!['child', 'parent'].includes(type)) return invalid(res, 'type', '요청 종류가 올바르지 않습니다.');
  const label = type === 'child' ? '피보호자' : '보호자';
  if (!target) return fail(res, 404, '가입되지 않은 사용자입니다. 초대 메시지를 보내 주세요.');
  if (target === me) return invalid(res, 'phone', `자신을 ${label}로 등록 할 수 없습니다.`);
  const [p, c] = type === 'child' ? [me, target] : [target, me];
  const old = state.families.find((f) => f.parent_uid === p.uid && f.child_uid === c.uid);
  if (old && S.agreed(old)) return invalid(res, 'phone', `이미 등록된 ${label}입니다.`);
  if (old) return invalid(res, 'phone', '등록요청 대기중 입니다.');
  const now = new Date();
  const f = { id: S.nextId(), uid: S.newUid(), room: S.newUid(), parent_uid: p.uid, child_uid: c.uid,
    parent_status: p === me ? 'Agree' : 'Waiting', parent_date: p === me ? now : null, child_status: c === me ? 'Agree' : 'Waiting', child_date: c === me ? now : null,
    parent_name: type === 'parent' ? req.body.name || target.name : me.name, child_name: type === 'child' ? req.body.name || target.name : me.name,
    message: `${me.name}님이 ${label} 등록을 요청했습니다.`, parent_photos: [], child_photos: [], is_shared_location: 1, is_alert_home: 1, is_alert_zone: 1,
    is_help_share: 0, parent_sort: 0, child_sort: 0, parent_relationship: null, child_relationship: null, created_at: now };
  state.families.push(f);
  S.addAccept(target.uid, me, type === 'child' ? 'child.add' : 'parent.add', f.message, { family_uid: f.uid });
  ok(res, null, `${label} 등록을 요청했습니다.`);
});
r.post('/family/cancel', auth, (req, res) => {
  if (!required(req, res, ['phone', 'type'])) return;
  const target = S.findUserByPhone(req.body.phone), me = req.user;
  const f = target && state.families.find((x) => !S.agreed(x) && (req.body.type === 'child' ? x.parent_uid === me.uid && x.child_uid === target.uid : x.child_uid === me.uid && x.parent_uid === target.uid));
  if (!f) return fail(res, 404, '대기중인 요청이 없습니다.');
  state.families = state.families.filter((x) => x !== f);
  state.accepts.filter((a) => a.family_uid === f.uid && a.status === 'Waiting').forEach((a) => { a.status = 'Cancel'; a.accept_date = new Date(); a.res_uid = me.uid; });
  ok(res, null, '요청이 취소되었습니다.');
});
r.post('/family/setting/relationship', auth, (req, res) => {
  if (!required(req, res, ['uid', 'relationship'])) return;
  const f = myRelation(req, res, req.body.uid); if (!f) return;
  if (f.parent_uid === req.user.uid) f.parent_relationship = req.body.relationship; else f.child_relationship = req.body.relationship;
  ok(res, null, '저장되었습니다.');
});
r.post('/family/alert/stay', auth, (req, res) => {
  if (!required(req, res, ['stay'])) return;
  const u = req.user, minutes = Math.round(Number(req.body.stay) / 60000) || Number(req.body.stay);
  u.stay_alert = { stay: Number(req.body.stay), at: new Date() };
  for (const f of S.parentsOf(u.uid)) S.push(f.parent_uid, u, 'family', 'stay.alert', '체류 알림', `${u.name}님이 한 곳에 ${minutes}분 이상 머물고 있습니다.`);
  ok(res);
});

// ---- zones: own (zone/*) and the ones a parent keeps for a child (family/{uid}/zone/*) ---------
function addZone(body, userUid, familyUid, by) {
  const z = { ...body, uid: S.newUid(), id: S.nextId(), user_uid: userUid, family_uid: familyUid, created_by: by, created_at: fmt(new Date()) };
  if (z.latitude != null) z.latitude = num(z.latitude);
  if (z.longitude != null) z.longitude = num(z.longitude);
  state.zones.push(z);
  return z;
}
function updateZone(res, z, body) {
  if (!z) return fail(res, 404, '안심존을 찾을 수 없습니다.');
  for (const [k, v] of Object.entries(body || {})) if (!['uid', 'id', 'user_uid', 'family_uid', 'created_by'].includes(k)) z[k] = ['latitude', 'longitude'].includes(k) ? num(v) : v;
  z.updated_at = fmt(new Date());
  ok(res, S.zoneOut(z), '안심존이 수정되었습니다.');
}
r.get('/zones', auth, (req, res) => ok(res, state.zones.filter((z) => z.user_uid === req.user.uid && !z.family_uid).map(S.zoneOut)));
r.post('/zone/add', auth, (req, res) => {
  if (!required(req, res, ['latitude', 'longitude'])) return;
  ok(res, S.zoneOut(addZone(req.body, req.user.uid, null, req.user.uid)), '안심존이 등록되었습니다.');
});
r.post('/zone/update', auth, (req, res) => updateZone(res, state.zones.find((z) => z.uid === req.body.uid && z.user_uid === req.user.uid && !z.family_uid), req.body));
r.post('/zone/remove', auth, (req, res) => {
  if (!required(req, res, ['uid'])) return;
  const z = state.zones.find((x) => x.uid === req.body.uid && x.user_uid === req.user.uid && !x.family_uid);
  if (!z) return fail(res, 404, '안심존을 찾을 수 없습니다.');
  state.zones = state.zones.filter((x) => x !== z);
  ok(res, null, '안심존이 삭제되었습니다.');
});
function childRelation(req, res) {
  const f = myRelation(req, res, req.params.uid);
  if (f && f.parent_uid !== req.user.uid) { fail(res, 403, '보호자만 안심존을 설정할 수 있습니다.'); return null; }
  return f;
}
r.get('/family/:uid/zones', auth, (req, res) => {
  const f = myRelation(req, res, req.params.uid); if (!f) return;
  ok(res, state.zones.filter((z) => z.family_uid === f.uid).map(S.zoneOut));
});
r.post('/family/:uid/zone/add', auth, (req, res) => {
  const f = childRelation(req, res); if (!f) return;
  if (!required(req, res, ['latitude', 'longitude'])) return;
  const z = addZone(req.body, f.child_uid, f.uid, req.user.uid);
  S.push(f.child_uid, req.user, 'zone', 'zone.safe', '안심존 등록', `${req.user.name}님이 안심존 ${z.name || ''}을(를) 등록했습니다.`);
  ok(res, S.zoneOut(z), '안심존이 등록되었습니다.');
});
r.post('/family/:uid/zone/update', auth, (req, res) => {
  const f = childRelation(req, res); if (!f) return;
  updateZone(res, state.zones.find((z) => z.uid === req.body.uid && z.family_uid === f.uid), req.body);
});
r.post('/family/:uid/zone/remove', auth, (req, res) => {
  const f = childRelation(req, res); if (!f) return;
  if (!required(req, res, ['uid'])) return;
  const z = state.zones.find((x) => x.uid === req.body.uid && x.family_uid === f.uid);
  if (!z) return fail(res, 404, '안심존을 찾을 수 없습니다.');
  state.zones = state.zones.filter((x) => x !== z);
  ok(res, null, '안심존이 삭제되었습니다.');
});

// ---- accepts and alerts ------------------------------------------------------------------------
const myAccepts = (u) => state.accepts.filter((a) => (a.to_uid === u.uid || a.from_uid === u.uid) && !a.hidden.has(u.uid));
r.get('/accepts/base', auth, (req, res) => {
  const cat = String(req.query.category || '');
  const list = desc(myAccepts(req.user).filter((a) => !cat || a.code.startsWith(cat) || a.code.split('.').includes(cat)));
  ok(res, byCursor(list, req.query.index).map((a) => S.acceptData(a, req.user)));
});
r.get('/accept/helps', auth, (req, res) => ok(res, page(desc(myAccepts(req.user).filter((a) => a.help_uid)).map((a) => S.acceptData(a, req.user)), req)));
r.get('/accept/delete', auth, (req, res) => { myAccepts(req.user).forEach((a) => a.hidden.add(req.user.uid)); ok(res, null, '삭제되었습니다.'); });
r.get('/accept/:uid/delete', auth, (req, res) => {
  const a = myAccepts(req.user).find((x) => x.uid === req.params.uid);
  if (!a) return fail(res, 404, '요청을 찾을 수 없습니다.');
  a.hidden.add(req.user.uid);
  ok(res, null, '삭제되었습니다.');
});
r.post('/accept/:uid', auth, (req, res) => {
  if (!required(req, res, ['status'])) return;
  const me = req.user, status = req.body.status, a = state.accepts.find((x) => x.uid === req.params.uid && x.to_uid === me.uid);
  if (!a) return fail(res, 404, '요청을 찾을 수 없습니다.');
  if (!['Agree', 'Cancel'].includes(status)) return invalid(res, 'status', '응답이 올바르지 않습니다.');
  if (a.status !== 'Waiting') return invalid(res, 'status', '이미 응답한 요청입니다.');
  const from = state.users.get(a.from_uid), now = new Date();
  a.status = status; a.accept_date = now; a.res_uid = me.uid;
  const result = { code: a.code, help: null, child: null, parent: null, volunteer: null };
  let message = status === 'Agree' ? '확인했습니다.' : '취소했습니다.';
  if (a.family_uid) {
    const f = S.relationOf(a.family_uid);
    if (!f) return fail(res, 404, '요청이 취소되었습니다.');
    const side = f.parent_uid === me.uid ? 'parent' : 'child';
    f[`${side}_status`] = status; f[`${side}_date`] = now;
    if (status === 'Cancel') state.families = state.families.filter((x) => x !== f);
    message = status === 'Agree' ? `${from.name}님과 가족이 되었습니다.` : '요청을 거절했습니다.';
    S.push(from.uid, me, 'family', status === 'Agree' ? (a.code === 'child.add' ? 'child.agree' : 'parent.agree') : 'family.cancel', '가족 등록', `${me.name}님이 요청을 ${status === 'Agree' ? '수락' : '거절'}했습니다.`);
    if (status === 'Agree') result.child = S.familyItem(f);
  } else if (a.help_uid) {
    const h = state.helps.find((x) => x.uid === a.help_uid);
    if (status === 'Agree' && h) {
      if (!h.volunteers.some((v) => v.uid === me.uid)) h.volunteers.push({ type: 'parent', uid: me.uid, created_at: now });
      if (h.status === 'Request') h.status = 'Received';
      result.code = 'help.volunteer';
      result.volunteer = { type: 'parent', created_at: fmt(now), volunteer_user: S.volunteerUser(me, me) };
      S.push(h.user_uid, me, 'help', 'help.received', '구조요청 접수', `${me.name}님이 구조요청을 확인했습니다.`);
      message = '구조요청을 확인했습니다.';
    }
    result.help = S.helpData(h, me);
    result.child = S.familyItem(S.relationBetween(me.uid, from.uid));
  } else if (a.home_uid) {
    const h = state.homes.find((x) => x.uid === a.home_uid);
    if (status === 'Agree' && h) {
      if (!h.parents.some((p) => p.uid === me.uid)) h.parents.push({ uid: me.uid, created_at: now });
      if (h.status === 'Request') h.status = 'Received';
      result.code = 'home.parent';
      result.parent = { created_at: fmt(now), parent_user: S.parentUser(me) };
      S.push(h.user_uid, me, 'home', 'home.received', '안심귀가 접수', `${me.name}님이 안심귀가를 확인했습니다.`);
      message = '안심귀가를 확인했습니다.';
    }
    result.child = S.familyItem(S.relationBetween(me.uid, from.uid));
  }
  ok(res, result, message);
});
r.get('/alerts', auth, (req, res) => {
  const u = req.user;
  const lastPush = state.pushes.filter((p) => p.to_uid === u.uid && !p.hidden).pop();
  const notice = state.articles.filter((a) => a.code === 'notice').sort((a, b) => b.created_at - a.created_at)[0];
  let chat = null;
  for (let i = state.messages.length - 1; i >= 0 && !chat; i--) {
    const m = state.messages[i];
    if (m.user_uid !== u.uid && !m.hidden.has(u.uid) && S.roomMembers(m.group, m.room).includes(u.uid)) chat = S.messageData(m, u);
  }
  ok(res, {
    push: lastPush ? S.pushData(lastPush) : null, notice: notice ? articleData(notice) : null,
    accepts: desc(state.accepts.filter((a) => a.to_uid === u.uid && a.status === 'Waiting' && !a.hidden.has(u.uid))).map((a) => S.acceptData(a, u)),
    coupon: { remain: state.userCoupons.filter((c) => c.user_uid === u.uid && !c.hidden && couponData(c).possible).length },
    chat, help: S.helpData(S.activeHelp(u.uid), u),
  });
});

// ---- boards, content, banners, app errors, inquiries -------------------------------------------
function articleData(a) {
  return { uid: a.uid, is_fixed: a.is_fixed, is_new: Date.now() - a.created_at < 7 * 86400000, subject: a.subject, content: a.content,
    view_count: a.view_count, created_at: fmt(a.created_at), assets: a.assets.map((uid) => ({ uid })) };
}
const boardList = (code) => state.articles.filter((a) => a.code === code).sort((a, b) => b.is_fixed - a.is_fixed || b.created_at - a.created_at);
r.get('/boards', optAuth, (req, res) => {
  const take = Math.max(1, parseInt(req.query.take, 10) || 20);
  ok(res, { qna: boardList('qna').slice(0, take).map(articleData), notice: boardList('notice').slice(0, take).map(articleData) });
});
r.get('/board/:code', optAuth, (req, res) => ok(res, page(boardList(req.params.code.toLowerCase()).map(articleData), req)));
const agreementData = (c) => ({ uid: c.uid, code: c.code, title: c.title, content: c.content, is_required: c.is_required });
r.get('/content/agreement', (req, res) => ok(res, state.contents.filter((c) => c.agreement).map(agreementData)));
r.get('/content/:uid', (req, res) => {
  const c = state.contents.find((x) => x.uid === req.params.uid || x.code === req.params.uid);
  if (!c) return fail(res, 404, '내용을 찾을 수 없습니다.');
  ok(res, agreementData(c));
});
r.get('/banners', optAuth, (req, res) => {
  const type = String(req.query.type || 'All');
  ok(res, seed.banners.filter((b) => type === 'All' || b.type === type));
});
r.get('/app/errors', auth, (req, res) => ok(res, page(desc(state.appErrors.filter((e) => e.user_uid === req.user.uid && !e.hidden)).map((e) => ({
  id: e.id, uid: e.uid, type: e.type, content: e.content, answer: e.answer, answer_at: fmt(e.answer_at), agree: e.agree, status: e.status,
  created_at: fmt(e.created_at), assets: e.assets.map((uid) => ({ uid })) })), req)));
r.get('/app/error/delete', auth, (req, res) => { state.appErrors.forEach((e) => { if (e.user_uid === req.user.uid) e.hidden = true; }); ok(res, null, '삭제되었습니다.'); });
r.get('/app/error/:uid/delete', auth, (req, res) => {
  const e = state.appErrors.find((x) => x.uid === req.params.uid && x.user_uid === req.user.uid);
  if (!e) return fail(res, 404, '오류신고를 찾을 수 없습니다.');
  e.hidden = true;
  ok(res, null, '삭제되었습니다.');
});
r.post('/app/error/add', auth, (req, res) => {
  if (!required(req, res, ['content'])) return;
  let data = null;
  try { data = req.body.data ? JSON.parse(req.body.data) : null; } catch (e) { return invalid(res, 'data', '기기 정보가 올바르지 않습니다.'); }
  const assets = (req.files || []).filter((f) => f.fieldname.startsWith('file')).map(fileUid);
  state.appErrors.push({ id: S.nextId(), uid: S.newUid(), user_uid: req.user.uid, type: req.body.type || null, data, content: req.body.content,
    agree: req.body.agree || null, answer: null, answer_at: null, status: 'Waiting', assets, created_at: new Date(), hidden: false });
  ok(res, null, '오류신고가 접수되었습니다.');
});
r.get('/inquerys', auth, (req, res) => ok(res, page(desc(state.inquiries.filter((q) => q.user_uid === req.user.uid && !q.hidden)).map((q) => ({
  id: q.id, type: q.type, name: q.name, phone: q.phone, area: q.area, content: q.content, answer: q.answer, answer_at: fmt(q.answer_at),
  agree: q.agree, status: q.status, created_at: fmt(q.created_at) })), req)));
r.get('/inquery/delete', auth, (req, res) => { state.inquiries.forEach((q) => { if (q.user_uid === req.user.uid) q.hidden = true; }); ok(res, null, '삭제되었습니다.'); });
r.get('/inquery/:id/delete', auth, (req, res) => {
  const q = state.inquiries.find((x) => String(x.id) === req.params.id && x.user_uid === req.user.uid);
  if (!q) return fail(res, 404, '문의를 찾을 수 없습니다.');
  q.hidden = true;
  ok(res, null, '삭제되었습니다.');
});
r.post('/inquery/add', auth, (req, res) => {
  if (!required(req, res, ['content'])) return;
  const b = req.body;
  state.inquiries.push({ id: S.nextId(), user_uid: req.user.uid, type: b.type || null, name: b.name || req.user.name, phone: b.phone || req.user.phone,
    area: b.area || null, content: b.content, agree: b.agree || null, answer: null, answer_at: null, status: 'Waiting', created_at: new Date(), hidden: false });
  ok(res, null, '문의가 접수되었습니다.');
});

// ---- areas, maps, settings, corona, cctv -------------------------------------------------------
const areaOut = (a) => ({ code: a.code, sido: a.sido, gugun: a.gugun, dong: a.dong, checked: false });
const matches = (a, key, v) => !v || a[key] === v || a.code.startsWith(String(v));
r.get('/area/sido', (req, res) => ok(res, seed.areas.filter((a) => !a.gugun).map(areaOut)));
r.post('/area/gugun', (req, res) => ok(res, seed.areas.filter((a) => a.gugun && !a.dong && matches(a, 'sido', req.body.sido)).map(areaOut)));
r.post('/area/dong', (req, res) => ok(res, seed.areas.filter((a) => a.dong && matches(a, 'sido', req.body.sido) && (!req.body.gugun || a.gugun === req.body.gugun || a.code.startsWith(req.body.gugun))).map(areaOut)));
r.post('/area/geo/locations', (req, res) => {
  const lat = num(req.body.latitude), lng = num(req.body.longitude);
  if (lat == null || lng == null) return invalid(res, 'latitude', '좌표가 없습니다.');
  const n = S.nearestPlace(lat, lng);
  if (!n || n.distance > 20000) return fail(res, 404, '주소 정보가 없습니다.');
  const p = n.place;
  ok(res, { address: p.road_address, building: n.distance < 150 ? p.building : '', last_addr: p.jibun_address });
});
r.post('/map/district/safezone', optAuth, (req, res) => ok(res, seed.districts));
r.get('/map/keys', optAuth, (req, res) => ok(res, (seed.map_keys[req.query.type || 'NaverMap'] || []).map((k) => ({ api_key_id: k }))));
r.get('/setting-android-location.json', (req, res) => ok(res, seed.setting_location));
r.get('/corona/data', (req, res) => ok(res, seed.corona));
const cctvOut = (c, req) => ({ ...c, cctv_url: `${req.protocol}://${req.get('host')}/web/cctv?cctv_id=${encodeURIComponent(c.cctv_id)}` });
r.get('/cctv/new/list', (req, res) => {
  const q = ['minX', 'maxX', 'minY', 'maxY'].map((k) => num(req.query[k]));
  if (q.some((v) => v == null)) return invalid(res, 'minX', '검색 범위가 없습니다.');
  ok(res, seed.cctvs.filter((c) => c.longitude >= q[0] && c.longitude <= q[1] && c.latitude >= q[2] && c.latitude <= q[3]).map((c) => cctvOut(c, req)));
});
r.get('/cctv/view/:id', (req, res) => {
  const c = seed.cctvs.find((x) => x.cctv_id === req.params.id);
  if (!c) return fail(res, 404, 'CCTV를 찾을 수 없습니다.');
  ok(res, cctvOut(c, req));
});

// ---- push list, events, sound call, emoji ------------------------------------------------------
r.get('/pushs', auth, (req, res) => {
  const cat = String(req.query.category || '');
  ok(res, byCursor(desc(state.pushes.filter((p) => p.to_uid === req.user.uid && !p.hidden && (!cat || p.type === cat))), req.query.index).map(S.pushData));
});
r.get('/push/delete', auth, (req, res) => { state.pushes.forEach((p) => { if (p.to_uid === req.user.uid) p.hidden = true; }); ok(res, null, '삭제되었습니다.'); });
r.get('/push/:uid/delete', auth, (req, res) => {
  const p = state.pushes.find((x) => (x.message_id === req.params.uid || String(x.id) === req.params.uid) && x.to_uid === req.user.uid);
  if (!p) return fail(res, 404, '알림을 찾을 수 없습니다.');
  p.hidden = true;
  ok(res, null, '삭제되었습니다.');
});
const visibleEvents = (u) => state.events.filter((e) => !e.hidden && (e.user_uid === u.uid || S.relationBetween(u.uid, e.user_uid)));
r.get('/events', auth, (req, res) => ok(res, page(desc(visibleEvents(req.user)).map((e) => S.eventData(e, req.user)), req)));
r.get('/event/delete', auth, (req, res) => { visibleEvents(req.user).forEach((e) => { e.hidden = true; }); ok(res, null, '삭제되었습니다.'); });
r.get('/event/:uid/delete', auth, (req, res) => {
  const e = visibleEvents(req.user).find((x) => x.uid === req.params.uid);
  if (!e) return fail(res, 404, '기록을 찾을 수 없습니다.');
  e.hidden = true;
  ok(res, null, '삭제되었습니다.');
});
r.post('/sound/:uid/call', auth, (req, res) => {
  const o = S.memberOf(req.user, req.params.uid);
  if (!o || !S.isFamily(req.user.uid, o.uid)) return fail(res, 404, '가족 정보를 찾을 수 없습니다.');
  S.push(o.uid, req.user, 'family', 'child.call.sound', '소리 호출', `${req.user.name}님이 호출했습니다.`, { name: req.user.name, time: Math.floor(Date.now() / 1000) });
  ok(res, null, '호출했습니다.');
});
r.post('/emoji/:uid/send', auth, (req, res) => {
  const o = S.memberOf(req.user, req.params.uid);
  if (!o || !S.isFamily(req.user.uid, o.uid)) return fail(res, 404, '가족 정보를 찾을 수 없습니다.');
  S.push(o.uid, req.user, 'service.emoji.show', 'service.emoji.show', req.user.name, req.body.message || '', { familyUid: req.params.uid, file: req.body.file, sound: req.body.sound, message: req.body.message || '', user: S.simpleUser(req.user) });
  ok(res, null, '보냈습니다.');
});

// ---- contacts ----------------------------------------------------------------------------------
r.post('/contacts', auth, (req, res) => {
  const f = filePart(req, 'data'), type = req.body.type, me = req.user;
  if (!f) return invalid(res, 'data', '연락처가 없습니다.');
  const lines = [];
  for (const phone of S.inflateData(f.buffer).split('\n').map((s) => s.trim()).filter(Boolean)) {
    const u = S.findUserByPhone(phone);
    if (!u) continue;
    const rel = state.families.find((x) => (type === 'parent' ? x.child_uid === me.uid && x.parent_uid === u.uid : x.parent_uid === me.uid && x.child_uid === u.uid));
    lines.push([phone, u.name || '', u.uid, u === me ? 1 : 0, rel && S.agreed(rel) ? 1 : 0, rel && !S.agreed(rel) ? 1 : 0].join('|'));
  }
  res.type('application/octet-stream').send(require('zlib').deflateSync(Buffer.from(lines.join('\n'), 'utf8')));
});
r.post('/contact/invite', auth, (req, res) => {
  if (!required(req, res, ['phone', 'name', 'type'])) return;
  log(`SMS to ${S.normPhone(req.body.phone)}: [도와줘] ${req.user.name}님이 ${req.body.name}님을 ${req.body.type === 'child' ? '피보호자' : '보호자'}로 초대했습니다. ${req.protocol}://${req.get('host')}/web/app/install?code=${req.user.my_referral_code}`);
  ok(res, null, '초대 메시지를 보냈습니다.');
});

// ---- locations ---------------------------------------------------------------------------------
function fromLocationsData(d, extra = {}) {
  const c = d.coords || {}, b = d.battery || {};
  return { provider: c.provider, latitude: num(c.latitude), longitude: num(c.longitude), altitude: num(c.altitude), accuracy: num(c.accuracy),
    speed: num(c.speed), bearing: num(c.heading), address: c.address && c.address !== 'null' ? c.address : null, activity_type: (d.activity || {}).type || d.event || null,
    timestamp: S.parseTime(d.timestamp) || new Date(), battery: num(b.level), charging: b.is_charging == null ? null : S.bool01(b.is_charging),
    wifi: d.extras && d.extras.wifi != null ? S.bool01(d.extras.wifi) : extra.wifi != null ? S.bool01(extra.wifi) : null };
}
r.post('/update/locations', auth, (req, res) => {
  const loc = (req.body || {}).location;
  const list = Array.isArray(loc) ? loc : loc ? [loc] : [];
  const rows = list.map((d) => fromLocationsData(d, req.body)).filter((d) => d.latitude != null && d.longitude != null).sort((a, b) => a.timestamp - b.timestamp);
  rows.forEach((d) => S.addLocation(req.user, d, 'locations'));
  ok(res, { count: rows.length }, '저장되었습니다.');
});
r.post('/current', auth, (req, res) => {
  const f = filePart(req, 'data');
  if (!f) return invalid(res, 'data', '위치 정보가 없습니다.');
  const d = S.parseDataText(S.inflateData(f.buffer));
  if (!S.addLocation(req.user, { ...d, timestamp: new Date() }, 'current')) return invalid(res, 'data', '위치 정보가 올바르지 않습니다.');
  ok(res, null, '저장되었습니다.');
});
r.post('/current/fast', auth, (req, res) => {
  if (!required(req, res, ['uid'])) return;
  const o = S.memberOf(req.user, req.body.uid);
  if (!o || !S.relationBetween(req.user.uid, o.uid)) return fail(res, 404, '피보호자 정보를 찾을 수 없습니다.');
  S.push(o.uid, req.user, 'service.location.fast', 'service.location.fast', '위치 요청', `${req.user.name}님이 현재 위치를 요청했습니다.`);
  ok(res, null, '위치를 요청했습니다.');
});
r.post('/current/childs/location', auth, (req, res) => {
  const uids = [].concat(req.body.uid || req.body['uid[]'] || []);
  ok(res, uids.map((uid) => S.relationOf(uid) || S.relationBetween(req.user.uid, uid)).filter((f) => f && S.agreed(f) && f.parent_uid === req.user.uid).map((f) => S.familyData(f, req.user)));
});
r.post('/current/child/:uid/event/locations', auth, (req, res) => {
  const o = S.memberOf(req.user, req.params.uid);
  if (!o || !S.relationBetween(req.user.uid, o.uid)) return fail(res, 404, '피보호자 정보를 찾을 수 없습니다.');
  const from = new Date(); from.setHours(0, 0, 0, 0);
  const rows = state.locations.filter((l) => l.user_uid === o.uid && l.timestamp >= from);
  ok(res, rows.map((l, i) => S.currentData(l, rows[i + 1])));
});
// A day's history in runs: a gap over 30 minutes starts a new run.
function history(uid, date) {
  const rows = state.locations.filter((l) => l.user_uid === uid && S.day(l.timestamp) === date).sort((a, b) => a.timestamp - b.timestamp);
  const runs = [];
  rows.forEach((l, i) => {
    if (!i || l.timestamp - rows[i - 1].timestamp > 30 * 60000) runs.push([]);
    runs[runs.length - 1].push(S.currentData(l, rows[i + 1] && rows[i + 1].timestamp - l.timestamp <= 30 * 60000 ? rows[i + 1] : null));
  });
  return runs;
}
const dateOf = (req) => (/^\d{4}-\d{2}-\d{2}/.test(String(req.query.date || '')) ? String(req.query.date).slice(0, 10) : S.day(new Date()));
r.get('/locations', auth, (req, res) => ok(res, history(req.user.uid, dateOf(req))));
function memberHistory(req, res) {
  const o = S.memberOf(req.user, req.params.uid);
  if (!o || (o !== req.user && !S.isFamily(req.user.uid, o.uid))) return fail(res, 404, '가족 정보를 찾을 수 없습니다.');
  ok(res, history(o.uid, dateOf(req)));
}
r.get('/locations/:uid', auth, memberHistory);
r.get('/user/:uid/locations', auth, memberHistory);
r.get('/location/delete', auth, (req, res) => {
  const date = dateOf(req), before = state.locations.length;
  state.locations = state.locations.filter((l) => !(l.user_uid === req.user.uid && S.day(l.timestamp) === date));
  ok(res, { count: before - state.locations.length }, '삭제되었습니다.');
});

// ---- share location ----------------------------------------------------------------------------
r.post('/share/start', auth, (req, res) => {
  if (!required(req, res, ['time'])) return;
  const u = req.user, l = S.lastLocationRow(u.uid), now = new Date();
  state.shares.filter((s) => s.user_uid === u.uid && !s.canceled).forEach((s) => { s.canceled = true; });
  const s = { uid: S.newUid(), user_uid: u.uid, time: Number(req.body.time), latitude: l ? l.latitude : null, longitude: l ? l.longitude : null,
    started_at: now, finished_at: new Date(now.getTime() + Number(req.body.time) * 60000), canceled: false };
  state.shares.push(s);
  ok(res, { uid: s.uid, time: s.time, latitude: s.latitude, longitude: s.longitude, started_at: fmt(s.started_at), finished_at: fmt(s.finished_at) }, '위치 공유를 시작합니다.');
});
r.get('/share/cancel', auth, (req, res) => {
  const list = state.shares.filter((s) => s.user_uid === req.user.uid && !s.canceled);
  if (!list.length) return fail(res, 404, '공유중인 위치가 없습니다.');
  list.forEach((s) => { s.canceled = true; s.finished_at = new Date(); });
  ok(res, null, '위치 공유를 종료했습니다.');
});

// ---- help (SOS) --------------------------------------------------------------------------------
function createHelp(u, d, status, started, finished) {
  const prev = S.activeHelp(u.uid);
  if (prev && status === 'Request') { prev.status = 'Cancel'; prev.finished_at = new Date(); }
  const now = new Date();
  const h = { id: S.nextId(), uid: S.newUid(), user_uid: u.uid, kind: d.kind || null, message: `${u.name}님의 구조요청`, is_safe: 0, safe_date: null, is_volunteer: 0,
    req_date: null, status, created_at: now, started_at: started || now, finished_at: finished || null,
    location: { provider: d.provider, latitude: d.latitude, longitude: d.longitude, accuracy: d.accuracy, battery: d.battery, wifi: d.wifi, address: d.address, timestamp: fmt(now) },
    latitude: d.latitude, longitude: d.longitude, address: d.address || S.addressOf(d.latitude, d.longitude), volunteers: [], assets: [], request: null,
    is_help_share: u.help_share || S.parentsOf(u.uid).some((f) => f.is_help_share) ? 1 : 0, is_deleted_assets: 0, safe_uid: null };
  state.helps.push(h);
  if (d.latitude != null) S.addLocation(u, { ...d, timestamp: now }, 'help');
  S.addEvent(u, 'help', d.kind || 'SOS', h.message, { help_uid: h.uid });
  if (status === 'Request' || status === 'Received') for (const f of S.parentsOf(u.uid)) {
    const a = S.addAccept(f.parent_uid, u, 'help.me', `${u.name}님이 구조를 요청했습니다.`, { help_uid: h.uid, kind: h.kind });
    // The guardian's phone rings with the help request as an incoming call (the app's fake call screen).
    S.push(f.parent_uid, u, 'service.fake.call', 'help.call', `${u.name}님의 구조요청`, '구조요청 알림전화가 왔습니다.',
      { user: S.simpleUser(u), accept: S.acceptData(a, state.users.get(f.parent_uid)) });
  }
  return h;
}
const canSeeHelp = (u, h) => h.user_uid === u.uid || S.isFamily(u.uid, h.user_uid) || h.volunteers.some((v) => v.uid === u.uid);
function findHelp(req, res, own) {
  const h = state.helps.find((x) => x.uid === req.params.uid);
  if (!h || !canSeeHelp(req.user, h)) { fail(res, 404, '구조요청을 찾을 수 없습니다.'); return null; }
  if (own && h.user_uid !== req.user.uid) { fail(res, 403, '본인의 구조요청이 아닙니다.'); return null; }
  return h;
}
r.get('/helps/base', auth, (req, res) => {
  const u = req.user, type = req.query.type || 'my';
  const list = state.helps.filter((h) => (type === 'my' ? h.user_uid === u.uid : h.user_uid !== u.uid && canSeeHelp(u, h)));
  ok(res, byCursor(desc(list), req.query.index).map((h) => S.helpData(h, u)));
});
r.post('/help', auth, (req, res) => {
  if (req.is('multipart/form-data')) {
    const f = filePart(req, 'data');
    if (!f) return invalid(res, 'data', '구조요청 정보가 없습니다.');
    return ok(res, S.helpData(createHelp(req.user, S.parseDataText(S.inflateData(f.buffer)), 'Request'), req.user), '구조요청을 보냈습니다.');
  }
  if (!required(req, res, ['data'])) return;
  const b = req.body, status = ['Request', 'Received', 'Completed', 'Cancel'].includes(b.status) ? b.status : 'Request';
  ok(res, S.helpData(createHelp(req.user, S.parseDataText(b.data), status, S.parseTime(b.started_at), S.parseTime(b.finished_at)), req.user), '구조요청이 저장되었습니다.');
});
r.post('/help/asset/request', auth, (req, res) => {
  const b = req.body || {};
  const h = state.helps.find((x) => x.uid === b.uid) || state.helps.find((x) => state.accepts.some((a) => a.uid === b.accept_uid && a.help_uid === x.uid));
  if (!h || !canSeeHelp(req.user, h)) return fail(res, 404, '구조요청을 찾을 수 없습니다.');
  if (!b.agree) return invalid(res, 'agree', '개인정보 수집에 동의해 주세요.');
  h.request = { ...b, uid: h.uid, status: 'Request' };
  S.push(h.user_uid, req.user, 'help', 'help.asset.request', '자료요청', `${req.user.name}님이 구조요청 자료를 요청했습니다.`);
  ok(res, null, '자료요청이 접수되었습니다.');
});
r.post('/help/:uid/media', auth, (req, res) => {
  const h = findHelp(req, res, true); if (!h) return;
  const parts = (req.files || []).filter((f) => ['audio', 'audio2', 'photo', 'front', 'video'].includes(f.fieldname));
  if (!parts.length) return invalid(res, 'audio', '업로드할 파일이 없습니다.');
  for (const f of parts) {
    const uid = fileUid(f), meta = state.files.get(uid);
    h.assets = h.assets.filter((a) => a.type !== f.fieldname.toUpperCase());
    h.assets.push({ type: f.fieldname.toUpperCase(), uid, ext: meta.ext, created_at: new Date() });
  }
  for (const f of S.parentsOf(h.user_uid)) S.push(f.parent_uid, req.user, 'help', 'help.media', '구조요청 자료', `${req.user.name}님의 구조요청 자료가 올라왔습니다.`);
  ok(res, S.helpData(h, req.user), '업로드 되었습니다.');
});
r.get('/help/cancel', auth, (req, res) => {
  const h = S.activeHelp(req.user.uid);
  if (!h) return fail(res, 404, '진행중인 구조요청이 없습니다.');
  h.status = 'Cancel'; h.finished_at = new Date();
  state.accepts.filter((a) => a.help_uid === h.uid && a.status === 'Waiting').forEach((a) => { a.status = 'Cancel'; a.accept_date = new Date(); });
  S.addEvent(req.user, 'help', 'Cancel', `${req.user.name}님이 구조요청을 취소했습니다.`, { help_uid: h.uid });
  for (const f of S.parentsOf(req.user.uid)) S.push(f.parent_uid, req.user, 'help', 'help.cancel', '구조요청 취소', `${req.user.name}님이 구조요청을 취소했습니다.`);
  ok(res, null, '구조요청을 취소했습니다.');
});
r.get('/help/:uid/view', auth, (req, res) => { const h = findHelp(req, res); if (h) ok(res, S.helpData(h, req.user)); });
r.post('/help/:uid/assets/revoke', auth, (req, res) => {
  const h = findHelp(req, res, true); if (!h) return;
  h.is_help_share = 0;
  if (h.request) h.request.status = 'Revoke';
  ok(res, S.helpData(h, req.user), '자료 공유를 철회했습니다.');
});
r.post('/help/:uid/assets/delete', auth, (req, res) => {
  const h = findHelp(req, res, true); if (!h) return;
  h.assets.forEach((a) => state.files.delete(a.uid));
  h.assets = []; h.is_deleted_assets = 1;
  ok(res, S.helpData(h, req.user), '자료를 삭제했습니다.');
});
r.get('/help/:uid/locations', auth, (req, res) => {
  const h = findHelp(req, res); if (!h) return;
  const end = h.finished_at || new Date();
  const rows = state.locations.filter((l) => l.user_uid === h.user_uid && l.timestamp >= new Date(h.created_at.getTime() - 60000) && l.timestamp <= end);
  ok(res, rows.map((l, i) => S.currentData(l, rows[i + 1])));
});
r.get('/help/:uid/parent/complete', auth, (req, res) => {
  const h = findHelp(req, res); if (!h) return;
  if (!S.relationBetween(req.user.uid, h.user_uid)) return fail(res, 403, '보호자만 완료할 수 있습니다.');
  if (!['Request', 'Received'].includes(h.status)) return invalid(res, 'status', '이미 종료된 구조요청입니다.');
  h.status = 'Completed'; h.finished_at = new Date(); h.is_safe = 1; h.safe_date = new Date(); h.safe_uid = req.user.uid;
  state.accepts.filter((a) => a.help_uid === h.uid && a.status === 'Waiting').forEach((a) => { a.status = 'Cancel'; a.accept_date = new Date(); });
  const child = state.users.get(h.user_uid);
  S.addEvent(child, 'help', 'Completed', `${req.user.name}님이 구조요청을 완료했습니다.`, { help_uid: h.uid });
  S.push(h.user_uid, req.user, 'help', 'help.complete', '구조요청 완료', `${req.user.name}님이 구조요청을 완료했습니다.`);
  ok(res, S.helpData(h, req.user), '구조요청을 완료했습니다.');
});
r.get('/help/:uid/volunteer/request', auth, (req, res) => {
  const h = findHelp(req, res); if (!h) return;
  h.is_volunteer = 1; h.req_date = new Date();
  ok(res, S.helpData(h, req.user), '도움을 요청했습니다.');
});

// ---- safe way home -----------------------------------------------------------------------------
function startHome(u, base, d) {
  const prev = S.activeHome(u.uid);
  if (prev) { prev.status = 'Cancel'; prev.finished_at = new Date(); }
  const now = new Date(), time = num(base.time);
  const h = { id: S.nextId(), uid: S.newUid(), user_uid: u.uid, type: base.type || null, name: base.name || null, start_latitude: d.latitude, start_longitude: d.longitude,
    latitude: num(base.latitude), longitude: num(base.longitude), address: base.address || S.addressOf(num(base.latitude), num(base.longitude)),
    started_at: S.parseTime(base.started_at) || now, finished_at: S.parseTime(base.finished_at) || (time ? new Date(now.getTime() + time * 60000) : null), time,
    message: `${u.name}님이 안심귀가를 시작했습니다.`, status: 'Request', created_at: now, zone: base.zone || null, parents: [],
    location: { provider: d.provider, latitude: d.latitude, longitude: d.longitude, accuracy: d.accuracy, battery: d.battery, wifi: d.wifi, address: d.address, timestamp: fmt(now) } };
  state.homes.push(h);
  if (d.latitude != null) S.addLocation(u, { ...d, timestamp: now }, 'home');
  S.addEvent(u, 'home', 'Start', h.message, { home_uid: h.uid });
  for (const f of S.parentsOf(u.uid)) if (f.is_alert_home) S.addAccept(f.parent_uid, u, 'home.start', h.message, { home_uid: h.uid });
  return h;
}
r.post('/home', auth, (req, res) => {
  if (!required(req, res, ['uid'])) return;
  const z = state.zones.find((x) => x.uid === req.body.uid && x.user_uid === req.user.uid);
  if (!z) return fail(res, 404, '안심존을 찾을 수 없습니다.');
  const f = filePart(req, 'data');
  const d = f ? S.parseDataText(S.inflateData(f.buffer)) : {};
  ok(res, S.homeData(startHome(req.user, { ...z, zone: S.zoneOut(z) }, d), req.user), '안심귀가를 시작합니다.');
});
r.post('/home/direct', auth, (req, res) => {
  if (!required(req, res, ['latitude', 'longitude'])) return;
  const f = filePart(req, 'data');
  const d = f ? S.parseDataText(S.inflateData(f.buffer)) : {};
  const z = state.zones.find((x) => x.uid === req.body.uid && x.user_uid === req.user.uid);
  ok(res, S.homeData(startHome(req.user, { ...req.body, name: req.body.name || (z && z.name), zone: z ? S.zoneOut(z) : null }, d), req.user), '안심귀가를 시작합니다.');
});
function endHome(res, h, by, status) {
  h.status = status; h.finished_at = new Date();
  state.accepts.filter((a) => a.home_uid === h.uid && a.status === 'Waiting').forEach((a) => { a.status = 'Cancel'; a.accept_date = new Date(); });
  const u = state.users.get(h.user_uid), word = status === 'Completed' ? '완료' : '취소';
  S.addEvent(u, 'home', status, `${by.name}님이 안심귀가를 ${word}했습니다.`, { home_uid: h.uid });
  const to = by.uid === u.uid ? S.parentsOf(u.uid).map((f) => f.parent_uid) : [u.uid];
  for (const uid of to) S.push(uid, by, 'home', status === 'Completed' ? 'home.complete' : 'home.cancel', `안심귀가 ${word}`, `${by.name}님이 안심귀가를 ${word}했습니다.`);
  ok(res, null, `안심귀가를 ${word}했습니다.`);
}
r.get('/home/complete', auth, (req, res) => { const h = S.activeHome(req.user.uid); if (!h) return fail(res, 404, '진행중인 안심귀가가 없습니다.'); endHome(res, h, req.user, 'Completed'); });
r.get('/home/cancel', auth, (req, res) => { const h = S.activeHome(req.user.uid); if (!h) return fail(res, 404, '진행중인 안심귀가가 없습니다.'); endHome(res, h, req.user, 'Cancel'); });
r.get('/home/:uid/complete', auth, (req, res) => {
  let h = state.homes.find((x) => x.uid === req.params.uid);
  if (!h) { const o = S.memberOf(req.user, req.params.uid); h = o && S.activeHome(o.uid); }
  if (!h || !S.relationBetween(req.user.uid, h.user_uid)) return fail(res, 404, '안심귀가를 찾을 수 없습니다.');
  if (!['Request', 'Received'].includes(h.status)) return invalid(res, 'status', '이미 종료된 안심귀가입니다.');
  endHome(res, h, req.user, 'Completed');
});
r.post('/home/add/time', auth, (req, res) => {
  if (!required(req, res, ['time'])) return;
  const h = S.activeHome(req.user.uid), add = Number(req.body.time);
  if (!h) return fail(res, 404, '진행중인 안심귀가가 없습니다.');
  h.time = (h.time || 0) + add;
  h.finished_at = new Date((h.finished_at || new Date()).getTime() + add * 60000);
  for (const f of S.parentsOf(req.user.uid)) S.push(f.parent_uid, req.user, 'home', 'home.add.time', '안심귀가 시간 연장', `${req.user.name}님이 안심귀가 시간을 ${add}분 연장했습니다.`);
  ok(res, S.homeData(h, req.user), `${add}분 연장했습니다.`);
});

// ---- chat --------------------------------------------------------------------------------------
function room(req, res) {
  const { group, uid } = req.params;
  if (!['Family', 'Help'].includes(group) || !S.roomMembers(group, uid).includes(req.user.uid)) { fail(res, 404, '대화방을 찾을 수 없습니다.'); return null; }
  return { group, uid };
}
const roomMessages = (rm, u) => state.messages.filter((m) => m.group === rm.group && m.room === rm.uid && !m.hidden.has(u.uid));
r.get('/chat/:group/:uid/messages', auth, (req, res) => {
  const rm = room(req, res); if (!rm) return;
  ok(res, page(desc(roomMessages(rm, req.user)).map((m) => S.messageData(m, req.user)), req));
});
r.get('/chat/:group/:uid/historys', auth, (req, res) => {
  const rm = room(req, res); if (!rm) return;
  ok(res, byCursor(desc(roomMessages(rm, req.user)), req.query.index, 30).reverse().map((m) => S.messageData(m, req.user)));
});
r.post('/chat/:group/:uid/send', auth, (req, res) => {
  const rm = room(req, res); if (!rm) return;
  const f = filePart(req, 'file') || filePart(req);
  if (!f && !String(req.body.message || '').trim()) return invalid(res, 'message', '메시지를 입력해 주세요.');
  const assets = [];
  if (f) {
    let dim = { width: 0, height: 0 };
    try { dim = sizeOf(f.buffer); } catch (e) { /* not an image: no size */ }
    assets.push({ uid: fileUid(f), width: dim.width || 0, height: dim.height || 0 });
  }
  const m = { id: S.nextId(), uid: S.newUid(), group: rm.group, room: rm.uid, user_uid: req.user.uid, message: f ? null : req.body.message, assets, created_at: new Date(), hidden: new Set() };
  state.messages.push(m);
  const payload = { group: m.group, chat: { uid: m.room, group: m.group, last_message: S.messageData(m, null, false) }, message: S.messageData(m, null), assets: assets.length ? assets : null };
  S.hooks.broadcast(`private-App.Chat.${m.group}.${m.room}`, 'chat.message', payload, req.get('X-Socket-ID'));
  for (const uid of S.roomMembers(m.group, m.room)) if (uid !== req.user.uid) S.push(uid, req.user, 'chat', 'chat.message', req.user.name, m.message || '사진을 보냈습니다.', S.messageData(m, null));
  ok(res, S.messageData(m, req.user));
});
r.get('/chat/:group/:uid/delete', auth, (req, res) => {
  const rm = room(req, res); if (!rm) return;
  roomMessages(rm, req.user).forEach((m) => m.hidden.add(req.user.uid));
  ok(res, null, '메시지를 삭제했습니다.');
});
r.get('/chat/:group/:uid/:suid/delete', auth, (req, res) => {
  const rm = room(req, res); if (!rm) return;
  const m = roomMessages(rm, req.user).find((x) => x.uid === req.params.suid);
  if (!m) return fail(res, 404, '메시지를 찾을 수 없습니다.');
  m.hidden.add(req.user.uid);
  ok(res, null, '메시지를 삭제했습니다.');
});

r.use((req, res) => fail(res, 404, `Not found: ${req.method} ${req.originalUrl}`));
module.exports = { router: r, articleData, bearer };
