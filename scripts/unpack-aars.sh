#!/usr/bin/env bash
# Maven puts no AAR on a class path: unpack each AAR's classes (and its libs/*.jar) into
# target/classes (compile and runtime scope) or target/test-classes (test scope), the
# Android-PullToRefresh apklib (sources and res) into target/apklib, and the Alipay SDK's res
# into target/aar-res/alipay.
set -uo pipefail
target=$1
unpack() {  # aar, destination
  local tmp; tmp=$(mktemp -d)
  unzip -q -o "$1" 'classes.jar' 'libs/*.jar' -d "$tmp" 2>/dev/null || true
  for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2" || exit 1; fi
  done
  rm -rf "$tmp"
}
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
for aar in "$target"/aars/*.aar; do unpack "$aar" "$target/classes"; done
for aar in "$target"/test-aars/*.aar; do
  [ -f "$target/aars/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done
for apklib in "$target"/aars/*.apklib; do
  rm -rf "$target/apklib" && unzip -q -o "$apklib" -d "$target/apklib" || exit 1
done
# the Alipay SDK reads its own resources (com.alipay.sdk.R): aapt packs them with the app's
rm -rf "$target/aar-res/alipay" && mkdir -p "$target/aar-res/alipay"
for aar in "$target"/aars/com.alipay.sdk.*.aar; do
  unzip -q -o "$aar" 'res/*' -d "$target/aar-res/tmp" && cp -r "$target/aar-res/tmp/res/." "$target/aar-res/alipay/" || exit 1
  rm -rf "$target/aar-res/tmp"
done
rm -rf "$target/classes/META-INF" "$target/test-classes/META-INF"
exit 0
