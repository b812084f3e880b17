#!/bin/bash
# Regenerates the local server's hosts file (every *.example name in src/main and stubs/, and the outside
# service hosts named below, as 127.0.0.1) and its key stores: server.p12 (key and self-signed certificate
# for those names) and trust.p12 (the certificate alone, the trust store of the test and start JVMs).
# It may be run from any folder.
set -e
cd "$(dirname "$0")"
# Outside services the code asks at fixed addresses: m.baidu.com answers the address bar's search suggestions.
outside="m.baidu.com"
names=$({ grep -rshoE '\b[A-Za-z0-9][A-Za-z0-9.-]*\.example\b' ../../src/main ..; printf '%s\n' $outside; } | sort -u)
{ echo "# Service hosts of the program, all on the local stand-in server (made by make-hosts-and-keys.sh)."
  echo "127.0.0.1 localhost"
  for n in $names; do echo "127.0.0.1 $n"; done; } > hosts
san=$(for n in $names; do printf 'dns:%s,' "$n"; done)dns:localhost,ip:127.0.0.1
rm -f server.p12 trust.p12 server.cer
keytool -genkeypair -alias localserver -keyalg EC -groupname secp256r1 -validity 36500 \
  -dname CN=localserver -ext "SAN=$san" -keystore server.p12 -storetype PKCS12 \
  -storepass localserver -keypass localserver
keytool -exportcert -alias localserver -keystore server.p12 -storepass localserver -file server.cer
keytool -importcert -noprompt -alias localserver -file server.cer -keystore trust.p12 \
  -storetype PKCS12 -storepass localserver
rm -f server.cer
