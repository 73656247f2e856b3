#!/bin/sh
# Opens the game in MicroEmulator's window, with the stand-in ad server and SMS sending (README.md).
# Build it first: mvn -q -DskipTests package
# Usage: ./run.sh [JAD]   (default game/GameMidlet.jad; AD_PORT picks the ad server's port)
here=$(cd "$(dirname "$0")" && pwd)
jad=${1:-$here/game/GameMidlet.jad}
port=${AD_PORT:-8642}
cp="$here/game/target/game-1.0.jar:$(cat "$here/game/target/classpath.txt")"

java -cp "$cp" stubs.AdServer "$port" "$here/stubs" &
server=$!
trap 'kill $server' EXIT
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" -cp "$cp" org.microemu.app.Main \
    --appclassloader system --resizableDevice 240 320 --rms file --impl stubs.SmsImplementation \
    --propertiesjad "$jad" GameMidlet
