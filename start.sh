#!/bin/sh
# Starts the video server stand-in on 127.0.0.1:8080 with the media folder $1, then the app in
# its host, Robolectric, and prints what the main screen shows.
java stubs/server/VideoServer.java "${1:?usage: sh start.sh <media folder>}" 8080 &
server=$!
trap 'kill $server' EXIT
mvn -B -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
