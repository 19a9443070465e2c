#!/usr/bin/env bash
# Starts S3Proxy (org.gaul:s3proxy:4.1.0, from Maven Central), an S3-compatible server that stands in
# for Tencent COS on 127.0.0.1:9000, storing objects under stubs/cos/data (not in git).
# The bucket named by cos.bucket in application.yml is made as a folder first.
set -e
cd "$(dirname "$0")"
[ -f lib/s3proxy-4.1.0-jar-with-dependencies.jar ] || mvn -B -q dependency:copy \
    -Dartifact=org.gaul:s3proxy:4.1.0:jar:jar-with-dependencies -DoutputDirectory=lib
mkdir -p data/example-bucket-0000000000
exec java -Djclouds.filesystem.basedir="$PWD/data" -jar lib/s3proxy-4.1.0-jar-with-dependencies.jar --properties s3proxy.conf
