#!/bin/sh
# Starts the test chat server in the foreground: CHAT_DIR=/scratch CHAT_PORT=5222 stubs/prosody/start.sh [user pass ...]
# Users given as pairs are registered first (on the domain "localhost"). Stop it by the pid in $CHAT_DIR/prosody.pid.
set -e
CFG="$(cd "$(dirname "$0")" && pwd)/prosody.cfg.lua"
export CHAT_DIR="${CHAT_DIR:-/tmp/chat-prosody}"
mkdir -p "$CHAT_DIR"
while [ $# -ge 2 ]; do prosodyctl --config "$CFG" register "$1" localhost "$2"; shift 2; done
exec prosody --config "$CFG" -F
