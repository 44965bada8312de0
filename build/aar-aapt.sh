#!/bin/sh
# Run by exec-maven-plugin in generate-sources, from the project's base directory.
# 1) puts the classes of the AARs that dependency:copy-dependencies copied on the class path
#    (target/classes for the app's, target/test-classes for the tests')
# 2) runs Debian's aapt (v1) on src/main/res + the AARs' res: R.java for com.evlanix.memo, with the same ids
#    for com.evlanix.android and each AAR package that has symbols, and target/resources.ap_ for Robolectric.
#    com.valtevo.appupdater keeps its hand-written R; res/values/public.xml pins those ids.
set -eu
T=target
APP_EXTRA=com.evlanix.android
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FRAMEWORK ] && command -v unzip >/dev/null ||
  { echo "missing: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }

# unzip exits 1 (a warning, e.g. support-v4's empty classes.jar) or 11 (nothing matched): both are fine
uz() { unzip -qo "$@" || { rc=$?; [ $rc -eq 1 ] || [ $rc -eq 11 ] || exit $rc; }; }
explode() {  # $1 = folder of .aar files, $2 = folder to unzip each into
  for f in "$1"/*.aar; do
    [ -f "$f" ] || continue
    d=$2/$(basename "$f" .aar); rm -rf "$d"; mkdir -p "$d"
    uz "$f" -d "$d"
  done
}
cls() {  # $1 = unzipped AARs, $2 = class folder: each AAR's classes.jar and libs/*.jar
  mkdir -p "$2"
  for j in "$1"/*/classes.jar "$1"/*/libs/*.jar; do
    [ -f "$j" ] && uz "$j" -d "$2"
  done
  return 0
}
explode $T/aar-files/main $T/aars && cls $T/aars $T/classes
explode $T/aar-files/test $T/test-aars && cls $T/test-aars $T/test-classes

# the app's res first: with --auto-add-overlay the first -S wins, the AARs' res only add
set -- -S src/main/res
PKGS=$APP_EXTRA
for a in $T/aars/*/; do
  [ -d "$a/res" ] && set -- "$@" -S "$a/res"
  [ -s "$a/R.txt" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$a/AndroidManifest.xml" | head -n 1)
  [ -n "$p" ] && PKGS="$PKGS:$p"
done
PKGS=$(echo "$PKGS" | tr ':' '\n' | sort -u | paste -sd: -)
[ -d src/main/assets ] && set -- "$@" -A src/main/assets
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "$@" \
  -J $T/generated-sources/r --extra-packages "$PKGS" \
  -F $T/resources.ap_
# Manifest.java (the permission's constant) is committed in the first commit
rm -f $T/generated-sources/r/com/evlanix/memo/Manifest.java
echo "aapt: R.java for com.evlanix.memo + $(echo "$PKGS" | tr ':' '\n' | wc -l) extra packages, $T/resources.ap_"
