#!/usr/bin/env bash
# Starts or stops the app's XMPP server (Debian's prosody, config stubs/xmpp/prosody.cfg.lua) and
# MQTT broker (Debian's mosquitto, config template stubs/mqtt/mosquitto.conf) as private instances
# in the background. The FTP server is embedded in Java (servers.FtpStandIn).
#
#   bash stubs/servers.sh start|stop [run-folder]
#
# Run folder: the argument, else $SERVERS_RUN_DIR, else /tmp/remoteconference-servers; prosody keeps
# its data, log and pid file in <run>/xmpp, mosquitto in <run>/mqtt.
# Ports: XMPP_PORT (default 15222) and MQTT_PORT (default 1883) on SERVERS_BIND (default 127.0.0.1).
set -euo pipefail

STUBS=$(cd "$(dirname "$0")" && pwd)
RUN=$(realpath -m "${2:-${SERVERS_RUN_DIR:-/tmp/remoteconference-servers}}")
XMPP_PORT=${XMPP_PORT:-15222}
MQTT_PORT=${MQTT_PORT:-1883}
BIND=${SERVERS_BIND:-127.0.0.1}
XMPP_PID=$RUN/xmpp/prosody.pid
MQTT_PID=$RUN/mqtt/mosquitto.pid
PATH=$PATH:/usr/sbin:/sbin

port_open() { (: <"/dev/tcp/$BIND/$1") 2>/dev/null; }

running() { [ -s "$1" ] && kill -0 "$(cat "$1")" 2>/dev/null; }

wait_port() { # name port log
    for _ in $(seq 1 100); do
        port_open "$2" && { echo "$1 listening on $BIND:$2"; return 0; }
        sleep 0.2
    done
    echo "$1 did not open $BIND:$2; end of $3:" >&2
    tail -n 20 "$3" >&2 || true
    return 1
}

start_xmpp() {
    if running "$XMPP_PID"; then echo "prosody already running (pid $(cat "$XMPP_PID"))"; return 0; fi
    if port_open "$XMPP_PORT"; then echo "port $XMPP_PORT is in use" >&2; return 1; fi
    mkdir -p "$RUN/xmpp/data"
    XMPP_RUN_DIR="$RUN/xmpp" XMPP_PORT="$XMPP_PORT" XMPP_BIND="$BIND" \
        prosody -D --config "$STUBS/xmpp/prosody.cfg.lua" >"$RUN/xmpp/prosody.out" 2>&1
    wait_port prosody "$XMPP_PORT" "$RUN/xmpp/prosody.log"
}

start_mqtt() {
    if running "$MQTT_PID"; then echo "mosquitto already running (pid $(cat "$MQTT_PID"))"; return 0; fi
    if port_open "$MQTT_PORT"; then echo "port $MQTT_PORT is in use" >&2; return 1; fi
    mkdir -p "$RUN/mqtt"
    sed -e "s|@BIND@|$BIND|g" -e "s|@PORT@|$MQTT_PORT|g" -e "s|@RUN_DIR@|$RUN/mqtt|g" \
        -e "s|@USER@|$(id -un)|g" "$STUBS/mqtt/mosquitto.conf" >"$RUN/mqtt/mosquitto.conf"
    mosquitto -d -c "$RUN/mqtt/mosquitto.conf" >"$RUN/mqtt/mosquitto.out" 2>&1
    wait_port mosquitto "$MQTT_PORT" "$RUN/mqtt/mosquitto.log"
}

stop_one() { # name pidfile
    if ! running "$2"; then echo "$1 not running"; return 0; fi
    local pid
    pid=$(cat "$2")
    kill "$pid"
    for _ in $(seq 1 50); do
        kill -0 "$pid" 2>/dev/null || { echo "$1 stopped"; return 0; }
        sleep 0.2
    done
    kill -9 "$pid" 2>/dev/null || true
    echo "$1 killed"
}

case "${1:-}" in
    start)
        start_xmpp
        start_mqtt
        ;;
    stop)
        stop_one prosody "$XMPP_PID"
        stop_one mosquitto "$MQTT_PID"
        ;;
    *)
        echo "usage: bash stubs/servers.sh start|stop [run-folder]" >&2
        exit 2
        ;;
esac
