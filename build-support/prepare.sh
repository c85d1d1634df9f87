#!/usr/bin/env bash
# Readies a clean checkout for Maven: installs aapt and the framework resources where missing,
# installs the AAR build extension, puts each AAR's classes.jar beside it in the local repository,
# and builds target/resources.ap_ with the R classes of the app and its libraries.
set -euo pipefail
cd "$(dirname "$0")/.."
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
fi
REPO=$(mvn -B -q help:evaluate -Dexpression=settings.localRepository -DforceStdout -f build-support/aar-extension/pom.xml | sed "s/\x1b\[[0-9;]*m//g")
[ -f "$REPO/com/galderix/pig/build/aar-extension/1.0/aar-extension-1.0.jar" ] ||
  mvn -q -f build-support/aar-extension/pom.xml install
mkdir -p target/aar-fetch
DEP=org.apache.maven.plugins:maven-dependency-plugin:3.8.1

# Resolve until Maven finds every jar: the ones it cannot find are AARs named as jars.
for round in 1 2 3 4 5 6 7 8; do
  if mvn -B $DEP:resolve -Dclassifier= >target/aar-fetch/resolve.log 2>&1 &&
     mvn -B $DEP:resolve-plugins >/dev/null 2>&1; then break; fi
  missing=$(sed 's/\x1b\[[0-9;]*m//g' target/aar-fetch/resolve.log | grep -o 'could not be resolved: .*' |
    sed 's/could not be resolved: //; s/: Could not.*//; s/, / /g' | tr ' ' '\n' | grep -E '^[^:]+:[^:]+:jar:' || true)
  [ -n "$missing" ] || { cat target/aar-fetch/resolve.log; exit 1; }
  {
    echo '<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
    echo '<groupId>fetch</groupId><artifactId>aars</artifactId><version>1</version><dependencies>'
    for m in $missing; do
      IFS=: read -r g a _ v <<<"$m"
      echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>aar</type>"
      echo '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>'
    done
    echo '</dependencies></project>'
  } >target/aar-fetch/pom.xml
  mvn -B -q -f target/aar-fetch/pom.xml $DEP:resolve >/dev/null
  for m in $missing; do
    IFS=: read -r g a _ v <<<"$m"
    dir="$REPO/${g//.//}/$a/$v"
    unzip -p "$dir/$a-$v.aar" classes.jar >"$dir/$a-$v.jar"
  done
done

# Unpack the resources of every AAR on the class path for aapt.
mvn -B -q $DEP:build-classpath -Dmdep.outputFile=target/aar-fetch/classpath.txt >/dev/null
rm -rf target/aar-res && mkdir -p target/aar-res
resargs=() packages=()
for jar in $(tr ':' '\n' <target/aar-fetch/classpath.txt); do
  aar="${jar%.jar}.aar"
  [ -f "$aar" ] || continue
  name=$(basename "${jar%.jar}")
  out=target/aar-res/$name
  mkdir -p "$out"
  unzip -q -o "$aar" 'res/*' R.txt AndroidManifest.xml -d "$out" 2>/dev/null || true
  if [ -d "$out/res" ]; then
    find "$out/res" -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr name="android:lStar"\s*/>##g' {} +
    resargs+=(-S "$out/res")
  fi
  if [ -s "$out/R.txt" ]; then
    packages+=("$(grep -o 'package="[^"]*"' "$out/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
rm -rf target/generated-sources/r && mkdir -p target/generated-sources/r
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res \
  -A src/main/assets "${resargs[@]}" --auto-add-overlay --extra-packages "$extra" \
  -I "$FRAMEWORK" -F target/resources.ap_
# The committed R.java keeps the app's own ids.
rm -f target/generated-sources/r/com/galderix/pig/R.java
