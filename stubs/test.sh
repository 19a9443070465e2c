#!/usr/bin/env bash
# Builds the project and runs every test. Starts what the tests need unless it already answers
# (Redis, the article stand-in, the Nacos config server, the COS stand-in) and stops what it started.
set -u
cd "$(dirname "$0")/.."
pids=()
trap '[ ${#pids[@]} -eq 0 ] || kill "${pids[@]}" 2>/dev/null' EXIT
mkdir -p target

# start NAME CHECK COMMAND...: runs COMMAND in the background unless CHECK already succeeds, then waits for CHECK
start() {
    local name=$1 check=$2
    shift 2
    if ! eval "$check" >/dev/null 2>&1; then
        "$@" >"target/$name.log" 2>&1 &
        pids+=($!)
    fi
    for _ in $(seq 300); do
        eval "$check" >/dev/null 2>&1 && return 0
        sleep 1
    done
    echo "$name did not start; see target/$name.log" >&2
    exit 1
}

start redis "redis-cli -h 127.0.0.1 -p 6379 ping" redis-server --bind 127.0.0.1 --port 6379 --save '' --appendonly no
start article "curl -s -o /dev/null 127.0.0.1:8081/checkUser" java stubs/article/ArticleStub.java 8081 stubs/article/users.properties
start nacos "curl -s -o /dev/null 127.0.0.1:8848/nacos/" stubs/nacos/start.sh
start cos "curl -s -o /dev/null 127.0.0.1:9000" stubs/cos/start.sh

mvn -B verify
