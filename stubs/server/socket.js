// Backend stand-in (stubs/server): the chat socket. A socket.io 4 server (Engine.IO 3 clients
// allowed too) that speaks the laravel-echo-server channel protocol the app's Echo client uses:
// the client emits `subscribe` {channel, auth: {headers: {Authorization}}} and `unsubscribe`
// {channel}; the server emits every event as (event, channel, data); presence channels get
// presence:subscribed (channel, members), presence:joining and presence:leaving (channel, member);
// `client event` {channel, event: "client-...", data} is a whisper passed on to the channel's others.
'use strict';
const { Server } = require('socket.io');
const S = require('./store');

module.exports = function attachSocket(httpServer) {
  const io = new Server(httpServer, { allowEIO3: true, cors: { origin: true, credentials: true } });
  const presence = new Map(); // channel -> Map(socket id -> member)

  function userOf(socket, data) {
    const h = (data && data.auth && data.auth.headers) || {};
    const header = h.Authorization || h.authorization || socket.handshake.headers.authorization || (socket.handshake.auth || {}).token || '';
    return S.userOfToken((String(header).match(/^Bearer\s+(.+)$/i) || [])[1] || String(header));
  }
  // Returns false when the user may not join; for presence channels, the member to announce.
  function authorize(channel, u) {
    let m;
    if ((m = channel.match(/^private-App\.Chat\.(Family|Help)\.(.+)$/))) return !!u && S.roomMembers(m[1], m[2]).includes(u.uid);
    if ((m = channel.match(/^presence-App\.Location\.Parent\.(.+)$/))) {
      if (!u) return false;
      if (u.uid === m[1]) return { user_id: u.id, user_info: { uid: u.uid, name: u.name } };
      const f = S.relationBetween(m[1], u.uid);
      return f ? { user_id: u.id, user_info: { uid: u.uid, name: u.name, childUid: f.uid } } : false;
    }
    if ((m = channel.match(/^presence-App\.Share\.Location\.(.+)$/))) {
      const s = S.state.shares.find((x) => x.uid === m[1]);
      if (!u || !s || s.canceled || s.finished_at < new Date()) return false;
      return { user_id: u.id, user_info: { uid: u.uid, name: u.name, owner: s.user_uid === u.uid } };
    }
    return !/^(private|presence)-/.test(channel);
  }
  const unique = (members) => [...new Map([...members.values()].map((x) => [x.user_id, x])).values()];
  function leave(socket, channel) {
    if (!socket.rooms.has(channel)) return;
    socket.leave(channel);
    const members = presence.get(channel);
    if (!members || !members.has(socket.id)) return;
    const member = members.get(socket.id);
    members.delete(socket.id);
    if (![...members.values()].some((x) => x.user_id === member.user_id)) io.to(channel).emit('presence:leaving', channel, member);
    if (!members.size) presence.delete(channel);
  }

  io.on('connection', (socket) => {
    socket.on('subscribe', (data) => {
      const channel = data && data.channel;
      if (!channel) return;
      const u = userOf(socket, data), ok = authorize(channel, u);
      if (!ok) { S.log(`socket ${socket.id}: subscribe to ${channel} refused`); socket.emit('subscription_error', channel, 403); return; }
      socket.join(channel);
      S.log(`socket ${socket.id}: subscribed to ${channel}`);
      if (channel.startsWith('presence-')) {
        const members = presence.get(channel) || new Map();
        presence.set(channel, members);
        const known = [...members.values()].some((x) => x.user_id === ok.user_id);
        members.set(socket.id, ok);
        socket.emit('presence:subscribed', channel, unique(members));
        if (!known) socket.to(channel).emit('presence:joining', channel, ok);
      }
    });
    socket.on('unsubscribe', (data) => data && data.channel && leave(socket, data.channel));
    socket.on('client event', (data) => {
      if (!data || !data.channel || !String(data.event || '').startsWith('client-')) return;
      if (!/^(private|presence)-/.test(data.channel) || !socket.rooms.has(data.channel)) return;
      socket.to(data.channel).emit(data.event, data.channel, data.data);
    });
    socket.on('disconnecting', () => { for (const ch of [...socket.rooms]) if (ch !== socket.id) leave(socket, ch); });
  });

  S.hooks.broadcast = (channel, event, payload, exceptSocketId) => {
    const to = exceptSocketId ? io.to(channel).except(exceptSocketId) : io.to(channel);
    to.emit(event, channel, payload);
  };
  return io;
};
