#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks the AAR libraries that copy-dependencies left in
# target/aars, puts their classes in target/classes, and runs Debian's aapt over the app's and the
# libraries' resources to make R and the resource package that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/test-libs"
res=()
pkgs=()
for aar in "$t"/aars/*.aar; do
  d=$t/aar/$(basename "$aar" .aar)
  rm -rf "$d" && mkdir -p "$d" && (cd "$d" && jar xf "$aar")
  if [ -f "$d/classes.jar" ]; then (cd "$t/classes" && jar xf "$d/classes.jar"); fi
  if [ -d "$d/res" ]; then
    # Debian's aapt rejects the short <id name="..."/> form.
    find "$d/res" -path '*values*' -name '*.xml' \
      -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
# androidx.test:monitor, which Robolectric brings as an AAR, goes on the test class path.
for aar in "$t"/test-aars/*.aar; do
  (cd "$t/test-libs" && jar xf "$aar" classes.jar && mv classes.jar "$(basename "$aar" .aar | sed 's/-[0-9].*//').jar")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.ap_"
