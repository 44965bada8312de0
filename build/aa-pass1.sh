#!/bin/sh
# AndroidAnnotations pass 1 (javac -proc:only): generates Foo_ for the annotated classes in the build whose
# Foo_.java is not committed beside them. Pass 2 is the plain compile (-proc:none).
# Args: $1 = javac, $2 = compile class path (android-all, the AAR classes in target/classes, the AA api and processor).
set -eu
JAVAC=$1 CP=$2
OUT=target/generated-sources/aa
LIST=target/aa-sources.txt
rm -rf $OUT && mkdir -p $OUT
# the classes pom.xml leaves out of the build (its <exclude> lines) are left out here too
sed -n 's|.*<exclude>\(.*\)</exclude>.*|src/main/java/\1|p' pom.xml | sort > target/left-out.txt
grep -rlE '^[[:space:]]*@E(Activity|Fragment|ViewGroup|View|Bean|Application|Service|IntentService|Receiver|Provider)\b' src/main/java \
  | while read -r f; do [ -e "${f%.java}_.java" ] || echo "$f"; done | sort | comm -23 - target/left-out.txt > $LIST
if [ ! -s $LIST ]; then echo "AA: no annotated class to process"; exit 0; fi
echo "AA pass 1 on $(wc -l < $LIST) classes"
"$JAVAC" -proc:only --release 8 -encoding UTF-8 -nowarn -implicit:none \
  -cp "$CP" -sourcepath src/main/java:stubs/libs:target/generated-sources/r -s $OUT \
  -AandroidManifestFile=src/main/AndroidManifest.xml -AresourcePackageName=com.evlanix.memo \
  -AlogLevel=WARN \
  @$LIST
