#!/usr/bin/env bash
# Starts the real Nacos config server (com.alibaba.nacos:nacos-config:0.8.0, from Maven Central)
# standalone on 127.0.0.1:8848 under /nacos, its state in stubs/nacos/work (not in git).
set -e
cd "$(dirname "$0")"
[ -d lib ] || mvn -B -q dependency:copy-dependencies -DoutputDirectory=lib
mkdir -p work/conf
unzip -o -q -j lib/nacos-config-0.8.0.jar META-INF/schema.sql -d work/conf
exec java -Dnacos.standalone=true -Dnacos.home="$PWD/work" -Dnacos.logs.path="$PWD/work/logs" \
    -Dserver.address=127.0.0.1 -Dnacos.server.ip=127.0.0.1 -Dserver.port=8848 -Dserver.servlet.context-path=/nacos \
    -cp 'lib/*' com.alibaba.nacos.config.server.Config
