#!/usr/bin/env bash
# The start command: starts the servers on this machine (servers.StandIns: the platform server
# stand-in, FTP, prosody, mosquitto), launches the app's Application and launcher activity under
# Robolectric, prints the texts on the screen and saves a screenshot to target/start-screen.png
# (start.StartApp in stubs/server/java/start). The servers stop when it ends.
#
#   bash stubs/start.sh
set -euo pipefail
cd "$(dirname "$0")/.."
export LANG=C.UTF-8
# Robolectric's native graphics library exists for Linux on x86_64; elsewhere StartApp draws a wireframe
GRAPHICS=""; [ "$(uname -s)-$(uname -m)" = Linux-x86_64 ] && GRAPHICS=-Drobolectric.graphicsMode=NATIVE
exec mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false $GRAPHICS
