#!/usr/bin/env bash
# Stand-in for the company's back office: stops the server that start.sh started (target/server.pid).
DIR=$(cd "$(dirname "$0")" && pwd)
PID=$DIR/target/server.pid
if [ ! -f "$PID" ]; then
	echo "back office not running"
	exit 0
fi
P=$(cat "$PID")
if kill -0 "$P" 2>/dev/null; then
	kill "$P"
	for _ in $(seq 1 20); do
		kill -0 "$P" 2>/dev/null || break
		sleep 0.5
	done
	kill -0 "$P" 2>/dev/null && kill -9 "$P"
fi
rm -f "$PID"
echo "back office stopped"
