#!/usr/bin/env bash
# Unzips the AARs that Maven copied to target/aar, puts their classes into target/classes, and has
# Debian's aapt link src/main/res with their res/ into target/resources.ap_ and write R.java for the app
# and each library into target/r.
set -euo pipefail
rm -rf target/aars target/r; mkdir -p target/r target/classes
args=(); pkgs=()
for f in target/aar/*.aar; do
  d=target/aars/$(basename "$f" .aar); mkdir -p "$d"; unzip -q "$f" -d "$d"
  unzip -q -o "$d/classes.jar" -x 'META-INF/*' module-info.class -d target/classes || true
  if [ -d "$d/res" ]; then
    args+=(-S "$d/res"); pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
  fi
done
# aapt v1 does not know the short <id name="x"/>
find target/aars -path '*/res/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[^>]*(/>|></id>)#<item type="id" name="\1"/>#g' {} +
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/r -F target/resources.ap_ \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)"
