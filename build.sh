#!/usr/bin/env bash
# Builds the app and runs its tests under Robolectric: ./build.sh [maven arguments]
# Maven cannot put Android libraries (AARs) on a class path, so this fetches them with their
# dependencies, merges their classes into target/android-libs.jar and links every resource with aapt.
set -euo pipefail
cd "$(dirname "$0")"
npm ci --no-audit --no-fund
cap=node_modules/@capacitor/android/capacitor/src/main
libs='androidx.activity:activity:1.9.2:aar androidx.annotation:annotation-experimental:1.4.1:aar
androidx.annotation:annotation-jvm:1.8.1:jar androidx.appcompat:appcompat:1.7.0:aar
androidx.appcompat:appcompat-resources:1.7.0:aar androidx.arch.core:core-common:2.2.0:jar
androidx.arch.core:core-runtime:2.2.0:aar androidx.collection:collection-jvm:1.4.2:jar
androidx.concurrent:concurrent-futures:1.1.0:jar androidx.coordinatorlayout:coordinatorlayout:1.2.0:aar
androidx.core:core:1.15.0:aar androidx.core:core-ktx:1.13.0:aar androidx.cursoradapter:cursoradapter:1.0.0:aar
androidx.customview:customview:1.0.0:aar androidx.drawerlayout:drawerlayout:1.0.0:aar
androidx.emoji2:emoji2:1.3.0:aar androidx.emoji2:emoji2-views-helper:1.2.0:aar
androidx.fragment:fragment:1.8.4:aar androidx.interpolator:interpolator:1.0.0:aar
androidx.lifecycle:lifecycle-common:2.6.2:jar androidx.lifecycle:lifecycle-livedata:2.6.2:aar
androidx.lifecycle:lifecycle-livedata-core:2.6.2:aar androidx.lifecycle:lifecycle-process:2.6.2:aar
androidx.lifecycle:lifecycle-runtime:2.6.2:aar androidx.lifecycle:lifecycle-viewmodel:2.6.2:aar
androidx.lifecycle:lifecycle-viewmodel-savedstate:2.6.2:aar androidx.loader:loader:1.0.0:aar
androidx.profileinstaller:profileinstaller:1.3.1:aar androidx.savedstate:savedstate:1.2.1:aar
androidx.resourceinspection:resourceinspection-annotation:1.0.1:jar
androidx.startup:startup-runtime:1.1.1:aar androidx.tracing:tracing:1.2.0:aar
androidx.vectordrawable:vectordrawable:1.1.0:aar androidx.vectordrawable:vectordrawable-animated:1.1.0:aar
androidx.versionedparcelable:versionedparcelable:1.1.1:aar androidx.viewpager:viewpager:1.0.0:aar
androidx.webkit:webkit:1.12.1:aar com.google.guava:listenablefuture:1.0:jar
org.apache.cordova:framework:10.1.1:aar org.jetbrains.kotlin:kotlin-stdlib:1.8.22:jar
org.jetbrains.kotlinx:kotlinx-coroutines-android:1.6.4:jar
org.jetbrains.kotlinx:kotlinx-coroutines-core-jvm:1.6.4:jar androidx.test:monitor:1.8.0:aar'
rm -rf target/libs && mkdir -p target/libs/classes target/gen
for l in $libs; do
  IFS=: read -r g a v t <<< "$l"
  f=~/.m2/repository/${g//.//}/$a/$v/$a-$v.$t
  [ -f "$f" ] || mvn -q -B dependency:get -Dtransitive=false -Dartifact="$l" >&2
  if [ "$t" = jar ]; then unzip -qo "$f" -x 'META-INF/*' -d target/libs/classes; continue; fi
  d=target/libs/$a && unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -x 'META-INF/*' -d target/libs/classes
  # Debian's aapt takes an id only as an item.
  values=$d/res/values/values.xml && [ -f "$values" ] &&
    sed -i -E 's|<id name="([^"]*)"/>|<item type="id" name="\1"/>|g' "$values"
  pkgs+=":$(sed -nE 's/.*package="([^"]*)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
jar cf target/android-libs.jar -C target/libs/classes .
android14=~/.m2/repository/org/robolectric/android-all/14-robolectric-10818077/android-all-14-robolectric-10818077.jar
[ -f "$android14" ] || mvn -q -B dependency:get -Dtransitive=false \
  -Dartifact=org.robolectric:android-all:14-robolectric-10818077 >&2
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$android14" -S src/main/res -S $cap/res \
  $(for d in target/libs/*/res; do echo -S "$d"; done) -A $cap/assets -J target/gen -F target/resources.ap_ \
  --extra-packages "com.getcapacitor.android$pkgs"
# The app's own R is src/main/java/com/cyrobex/allowanceplanner/R.java.
rm target/gen/com/cyrobex/allowanceplanner/R.java
mvn -B "$@" test
