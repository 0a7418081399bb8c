#!/usr/bin/env bash
# Builds the library and runs every test: starts on loopback, on free ports, the servers that the
# tests need (PostgreSQL, Azurite for Azure Blob, s3rver for S3, the OSS stand-in in stubs/),
# hands their addresses and keys to the tests as environment settings, runs `mvn -B verify` (with
# any arguments given here, such as -Dtest=NAME), and stops what it started.
set -euo pipefail
cd "$(dirname "$0")/.."

# The storage servers come from npm (package.json), installed here on a clean checkout.
[ -x node_modules/.bin/azurite-blob ] && [ -x node_modules/.bin/s3rver ] || npm ci --no-audit --no-fund

work=$(mktemp -d)
chmod 755 "$work"
pids=()
pg_bin=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -n 1)

# initdb refuses root, so the cluster belongs to the postgres user when this runs as root.
as_pg() {
	if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi
}

cleanup() {
	if [ -f "$work/pg/postmaster.pid" ]; then
		as_pg "$pg_bin/pg_ctl" -D "$work/pg" -m fast -w stop >/dev/null || true
	fi
	for pid in "${pids[@]}"; do
		kill "$pid" 2>/dev/null || true
	done
	wait 2>/dev/null || true
	rm -rf "$work"
}
trap cleanup EXIT

free_port() {
	python3 -c 'import socket; s = socket.socket(); s.bind(("127.0.0.1", 0)); print(s.getsockname()[1])'
}

wait_port() {
	for _ in $(seq 1 150); do
		if (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; then return 0; fi
		sleep 0.2
	done
	echo "$2 did not start on port $1" >&2
	return 1
}

secret() {
	python3 -c 'import secrets; print(secrets.token_hex(16))'
}

# PostgreSQL: a fresh cluster in the temporary dir
pg_port=$(free_port)
export TEST_PG_USER=tester TEST_PG_PASSWORD=$(secret)
export TEST_PG_URL="jdbc:postgresql://127.0.0.1:$pg_port/postgres"
mkdir -p "$work/pg" "$work/pgrun"
printf '%s\n' "$TEST_PG_PASSWORD" > "$work/pgpass"
if [ "$(id -u)" = 0 ]; then chown postgres "$work/pg" "$work/pgrun" "$work/pgpass"; fi
as_pg "$pg_bin/initdb" -D "$work/pg" -U "$TEST_PG_USER" --pwfile="$work/pgpass" --auth=scram-sha-256 >/dev/null
as_pg "$pg_bin/pg_ctl" -D "$work/pg" -l "$work/pgrun/server.log" -w \
	-o "-p $pg_port -c listen_addresses=127.0.0.1 -k $work/pgrun" start >/dev/null

# Azurite, with an account of its own
azure_port=$(free_port)
export TEST_AZURE_ACCOUNT=testaccount TEST_AZURE_KEY=$(python3 -c 'import base64, secrets; print(base64.b64encode(secrets.token_bytes(32)).decode())')
export TEST_AZURE_ENDPOINT="http://127.0.0.1:$azure_port/$TEST_AZURE_ACCOUNT"
mkdir -p "$work/azurite"
AZURITE_ACCOUNTS="$TEST_AZURE_ACCOUNT:$TEST_AZURE_KEY" node_modules/.bin/azurite-blob --blobHost 127.0.0.1 \
	--blobPort "$azure_port" --location "$work/azurite" --skipApiVersionCheck --disableTelemetry --silent \
	> "$work/azurite.log" 2>&1 &
pids+=($!)

# s3rver, which takes its own fixed keys
s3_port=$(free_port)
export TEST_S3_ENDPOINT="http://127.0.0.1:$s3_port" TEST_S3_ACCESS_KEY=S3RVER TEST_S3_SECRET_KEY=S3RVER
mkdir -p "$work/s3"
node_modules/.bin/s3rver --directory "$work/s3" --address 127.0.0.1 --port "$s3_port" --silent \
	> "$work/s3rver.log" 2>&1 &
pids+=($!)

# The OSS stand-in
oss_port=$(free_port)
export TEST_OSS_ENDPOINT="http://127.0.0.1:$oss_port" TEST_OSS_ACCESS_KEY=testkey$(secret) TEST_OSS_SECRET_KEY=$(secret)
mkdir -p "$work/oss"
java stubs/OssStandIn.java "$work/oss" "$oss_port" "$TEST_OSS_ACCESS_KEY" > "$work/oss.log" 2>&1 &
pids+=($!)

wait_port "$azure_port" Azurite
wait_port "$s3_port" s3rver
wait_port "$oss_port" "The OSS stand-in"

mvn -B verify "$@"
