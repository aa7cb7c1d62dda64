#!/bin/bash
# Stand-in for the app's own servers, build step: writes into $2 (a build directory)
#  - hosts: a hosts file for -Djdk.net.hosts.file mapping every name of $1/hosts.txt to one loopback
#    address of this build (127.a.b.c from the build directory, so parallel builds don't collide);
#  - server.p12: the stand-in's self-signed key and certificate naming those hosts;
#  - trust.p12: a trust store holding that certificate, for -Djavax.net.ssl.trustStore.
set -e
src=$1 out=$2
mkdir -p "$out"
names=$(grep -v '^#' "$src/hosts.txt" | grep -v '^ *$')
n=$(printf %s "$(cd "$out" && pwd)" | cksum | cut -d' ' -f1)
addr=127.$(( (n >> 16) % 254 + 1 )).$(( (n >> 8) % 256 )).$(( n % 254 + 1 ))
{ for h in $names; do echo "$addr $h"; done; echo "127.0.0.1 localhost"; } > "$out/hosts.new"
if [ -f "$out/server.p12" ] && [ -f "$out/trust.p12" ] && cmp -s "$out/hosts.new" "$out/hosts"; then
  rm "$out/hosts.new"; exit 0
fi
mv "$out/hosts.new" "$out/hosts"
rm -f "$out/server.p12" "$out/trust.p12" "$out/server.crt"
san=$(for h in $names; do printf 'dns:%s,' "$h"; done)
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub-server \
  -ext "SAN=${san%,}" -keystore "$out/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -alias stub -keystore "$out/server.p12" -storepass changeit -rfc -file "$out/server.crt"
keytool -importcert -noprompt -alias stub -file "$out/server.crt" -keystore "$out/trust.p12" \
  -storetype PKCS12 -storepass changeit
