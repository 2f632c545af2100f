#!/usr/bin/env bash
# Builds the app and runs its tests under Robolectric, with the back-office replacement running.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res
fi
stubs/server/start.sh
trap 'stubs/server/stop.sh' EXIT
mvn -B test
