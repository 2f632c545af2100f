#!/usr/bin/env bash
# Starts the app: the back-office replacement (stubs/server), then the app in its host, Robolectric.
# The launcher class beside the tests (Lancador) starts the manifest's launcher activity as the
# phone's launcher does, with the hosts setting that sends app.pedidos.example to this machine,
# prints the texts of the screen the start leads to and saves its picture as target/tela.png.
# Usage: tools/start.sh [logado]   ("logado": the device holds a synced base for seller MARIA,
# who types her password, so the start ends on the home screen instead of the activation screen)
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res
fi
if (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null && (exec 3<>/dev/tcp/127.0.0.1/21) 2>/dev/null; then
  echo "back office already running on 127.0.0.1"
else
  stubs/server/start.sh
  trap 'stubs/server/stop.sh' EXIT
fi
mkdir -p target
rm -f target/tela.txt target/tela.png
if ! mvn -B -q test -Dtest=Lancador -Dsurefire.failIfNoSpecifiedTests=false -Dsacdroid.lancar="${1:-}" >target/lancador.log 2>&1; then
  tail -40 target/lancador.log >&2
  echo "the start failed; see target/lancador.log" >&2
  exit 1
fi
cat target/tela.txt
echo "Picture of the screen: target/tela.png"
