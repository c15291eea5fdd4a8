// Stand-in for the HTTP geocoding services the app calls (LocationIQ, HERE, MapBox), mounted at
// /geo/{locationiq,here,mapbox}/. Answers come from the stored "Lugar" places whose name or
// address contains the query text (case and accents ignored); reverse lookups give the nearest.
'use strict';

const express = require('express');

function plain(s) {
  return String(s || '').normalize('NFD').replace(/[\u0300-\u036f]/g, '').toLowerCase().trim();
}

module.exports = function geoRouter(serverUrl) {
  async function places() {
    const res = await fetch(`${serverUrl}/classes/Lugar?limit=1000`, {
      headers: { 'X-Parse-Application-Id': 'fly', 'X-Parse-Master-Key': 'fly-master' },
    });
    return ((await res.json()).results || []).map((p) => ({
      name: p.nome, address: p.endereco, lat: p.localizacao.latitude, lng: p.localizacao.longitude,
      id: p.objectId,
    }));
  }
  async function matching(q, limit) {
    const words = plain(q).replace(/\.json$/, '').split(/[\s,]+/).filter(Boolean);
    const found = (await places()).filter((p) => {
      const text = plain(`${p.name} ${p.address}`);
      return words.length > 0 && words.every((w) => text.includes(w));
    });
    return found.slice(0, limit || 10);
  }
  const iq = (p) => ({
    place_id: p.id, lat: p.lat, lon: p.lng, display_name: `${p.name}, ${p.address}`,
    display_place: p.name, display_address: p.address,
    address: { name: p.name, road: p.address.split(/[,-]/)[0].trim(), city: (p.address.split(' - ').slice(-2, -1)[0] || '').split(',').pop().trim(), state: p.address.split(' - ').pop(), country_code: 'br' },
  });
  const wrap = (fn) => (req, res) => fn(req, res).catch((e) => res.status(500).json({ error: String(e) }));

  const router = express.Router();
  router.get('/here/autosuggest', wrap(async (req, res) => {
    const items = (await matching(req.query.q)).map((p) => ({
      title: p.name, address: { label: p.address }, position: { lat: p.lat, lng: p.lng },
    }));
    res.json({ items });
  }));
  router.get('/mapbox/geocoding/v5/mapbox.places/:query', wrap(async (req, res) => {
    const features = (await matching(req.params.query, Number(req.query.limit))).map((p) => ({
      text: p.name, place_name: `${p.name}, ${p.address}`, center: [p.lng, p.lat],
    }));
    res.json({ type: 'FeatureCollection', query: plain(req.params.query).split(/\s+/), features });
  }));
  router.get('/locationiq/autocomplete.php', wrap(async (req, res) => {
    res.json((await matching(req.query.q, Number(req.query.limit))).map(iq));
  }));
  router.get('/locationiq/reverse.php', wrap(async (req, res) => {
    const lat = Number(req.query.lat); const lng = Number(req.query.lon);
    const all = await places();
    if (!all.length) return res.status(404).json({ error: 'Unable to geocode' });
    all.sort((a, b) => ((a.lat - lat) ** 2 + (a.lng - lng) ** 2) - ((b.lat - lat) ** 2 + (b.lng - lng) ** 2));
    res.json(iq(all[0]));
  }));
  return router;
};
