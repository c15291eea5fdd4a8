#!/usr/bin/env bash
# Starts the local stand-in for the app maker's Parse backend (index.js) on 127.0.0.1:1337 and
# seeds it. Idempotent: when the server already answers, it only seeds again.
# Needs: PostgreSQL 15 with PostGIS on 127.0.0.1:5432 (trust auth, user postgres), Node 20 and npm.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
cd "$here"
run="$here/run"
log="$run/server.log"
pidfile="$run/server.pid"
health=http://127.0.0.1:1337/parse/health
mkdir -p "$run"

healthy() { curl -fsS --max-time 2 "$health" 2>/dev/null | grep -q '"ok"'; }

# Node packages, as locked (seed.js needs them too when a server is already up)
if [ ! -d node_modules ]; then
  npm ci --no-audit --no-fund --loglevel=error >/dev/null
fi

if ! healthy; then
  # PostgreSQL
  if ! pg_isready -q -h 127.0.0.1 -p 5432; then
    pg_ctlcluster --skip-systemctl-redirect 15 main start >/dev/null 2>&1 || true
    for _ in $(seq 30); do pg_isready -q -h 127.0.0.1 -p 5432 && break; sleep 1; done
    pg_isready -q -h 127.0.0.1 -p 5432 || { echo "parse-server: PostgreSQL is not up on 127.0.0.1:5432" >&2; exit 1; }
  fi
  if [ "$(psql -h 127.0.0.1 -U postgres -d postgres -Atc "SELECT 1 FROM pg_database WHERE datname = 'fly'")" != 1 ]; then
    psql -h 127.0.0.1 -U postgres -d postgres -qc 'CREATE DATABASE fly' >/dev/null
  fi
  # Parse's geo queries (whereWithinKilometers ...) run on PostGIS.
  PGOPTIONS=--client-min-messages=warning psql -h 127.0.0.1 -U postgres -d fly -qc 'CREATE EXTENSION IF NOT EXISTS postgis' >/dev/null

  # A server of ours (pid file) that runs but does not answer is stopped first.
  if [ -f "$pidfile" ] && ps -p "$(cat "$pidfile")" -o args= 2>/dev/null | grep -q 'node index.js'; then
    kill "$(cat "$pidfile")" 2>/dev/null || true
    sleep 2
  fi
  nohup node index.js >>"$log" 2>&1 &
  echo $! >"$pidfile"

  for _ in $(seq 60); do
    healthy && break
    if ! kill -0 "$(cat "$pidfile")" 2>/dev/null; then break; fi
    sleep 1
  done
  if ! healthy; then
    echo "parse-server: did not come up on $health; last lines of $log:" >&2
    tail -n 40 "$log" >&2 || true
    exit 1
  fi
fi

node seed.js >>"$log" 2>&1 || { echo "parse-server: seed failed; last lines of $log:" >&2; tail -n 20 "$log" >&2; exit 1; }
