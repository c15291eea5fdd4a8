#!/usr/bin/env bash
# Starts what the tests talk to, on this machine: the RabbitMQ broker (with the app's broker user)
# and the local Parse Server (stubs/parse-server). Safe to run again while they are up.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
broker_password=${BROKER_PASSWORD:-fly-broker}

if ! rabbitmqctl -q status >/dev/null 2>&1; then
  rabbitmq-server -detached
  for _ in $(seq 60); do rabbitmqctl -q status >/dev/null 2>&1 && break; sleep 1; done
fi
rabbitmqctl -q await_startup >/dev/null
if ! rabbitmqctl -q list_users | grep -q '^client\b'; then
  rabbitmqctl -q add_user client "$broker_password" >/dev/null
fi
rabbitmqctl -q change_password client "$broker_password" >/dev/null
rabbitmqctl -q set_permissions -p / client '.*' '.*' '.*' >/dev/null

bash "$here/parse-server/start.sh"
