#!/usr/bin/env bash
# Plays a round by hand: the server stand-in runs SCRIPT while the desk, on Robolectric, takes the
# timed keys and taps of INPUTS and saves screenshots in target/shots/.
#   bash stubs/play.sh stubs/round.script stubs/round.inputs [PORT]
set -euo pipefail
cd "$(dirname "$0")/.."
port=${3:-7010}
mvn -B -q test-compile
jar=$(find ~/.m2/repository/org/robolectric/android-all -name 'android-all-15-robolectric-14663667-2.jar' | head -n 1)
java -cp "target/classes:$jar" stubs/GameServerStub.java "$port" "$1" &
stub=$!
sleep 3
mvn -B -q surefire:test -Dtest=DeskRun -Dport="$port" -Dinputs="$2" -DfailIfNoTests=false
wait "$stub" || true
