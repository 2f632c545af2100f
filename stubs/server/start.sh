#!/usr/bin/env bash
# Stand-in for the company's back office: builds it when needed and starts it in the background.
# Settings (environment): HTTP_PORT (80), FTP_PORT (21), ADDRESS (127.0.0.1), WORK (target/work),
# DATA (data.sql). Pid and log: target/server.pid, target/server.log.
set -e
DIR=$(cd "$(dirname "$0")" && pwd)
HTTP_PORT=${HTTP_PORT:-80}
FTP_PORT=${FTP_PORT:-21}
ADDRESS=${ADDRESS:-127.0.0.1}
WORK=${WORK:-$DIR/target/work}
DATA=${DATA:-$DIR/data.sql}
JAR=$DIR/target/sacdroid-stub-server.jar
PID=$DIR/target/server.pid
LOG=$DIR/target/server.log

if [ -f "$PID" ] && kill -0 "$(cat "$PID")" 2>/dev/null; then
	echo "back office already running (pid $(cat "$PID"))"
	exit 0
fi
if [ ! -f "$JAR" ] || [ -n "$(find "$DIR/src" "$DIR/pom.xml" -newer "$JAR" 2>/dev/null | head -1)" ]; then
	mvn -q -f "$DIR/pom.xml" package
fi

nohup java -Dsacdroid.stub.home="$DIR" -Dsacdroid.stub.address="$ADDRESS" \
	-Dsacdroid.stub.http.port="$HTTP_PORT" -Dsacdroid.stub.ftp.port="$FTP_PORT" \
	-Dsacdroid.stub.work="$WORK" -Dsacdroid.stub.data="$DATA" \
	-jar "$JAR" >"$LOG" 2>&1 </dev/null &
echo $! >"$PID"

for _ in $(seq 1 60); do
	if ! kill -0 "$(cat "$PID")" 2>/dev/null; then
		echo "back office did not start:" >&2
		tail -20 "$LOG" >&2
		rm -f "$PID"
		exit 1
	fi
	if (exec 3<>"/dev/tcp/$ADDRESS/$HTTP_PORT") 2>/dev/null && (exec 3<>"/dev/tcp/$ADDRESS/$FTP_PORT") 2>/dev/null; then
		echo "back office running (pid $(cat "$PID")): http://$ADDRESS:$HTTP_PORT/ ftp://$ADDRESS:$FTP_PORT/"
		exit 0
	fi
	sleep 0.5
done
echo "back office not answering on $ADDRESS:$HTTP_PORT / $FTP_PORT; see $LOG" >&2
exit 1
