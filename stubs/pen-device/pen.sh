#!/bin/sh
# Starts the pen runtime (001_com) on the stand-in pen device, after the build (mvn package):
#   PEN_HOME=DIR [PEN_SHOW=1] stubs/pen-device/pen.sh [-cp PENLET_CLASS_PATH] [runtime arguments] < events
# PEN_HOME is the pen's storage (penlets.txt, system parameters, display.txt, audio-out/); events are
# read from standard input (see examples/pen/events.txt).
root=$(cd "$(dirname "$0")/../.." && pwd)
extra=
if [ "$1" = "-cp" ]; then
  extra=":$2"
  shift 2
fi
exec java -cp "$root/001_com/target/classes:$root/stubs/cldc/target/classes:$root/stubs/jsr135/target/classes:$root/stubs/pen-device/target/classes$extra" \
  com.belravan.standin.pen.PenLauncher "$@"
