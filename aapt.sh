#!/bin/bash
# Run by Maven: fetches the libraries' AARs and jars, unpacks their classes into target/classes
# (test-only ones into target/test-classes) and links the resources with Debian's aapt into R.java
# and target/res.ap_, which Robolectric reads through test_config.properties.
set -e
t=$PWD/target; res=; pkgs=
mkdir -p $t/aar $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
for a in androidx.activity:activity:1.2.4 androidx.annotation:annotation-experimental:1.0.0 \
  androidx.appcompat:appcompat:1.3.1 androidx.appcompat:appcompat-resources:1.3.1 \
  androidx.arch.core:core-runtime:2.1.0 androidx.cardview:cardview:1.0.0 \
  androidx.coordinatorlayout:coordinatorlayout:1.1.0 androidx.core:core:1.5.0 \
  androidx.cursoradapter:cursoradapter:1.0.0 androidx.customview:customview:1.0.0 \
  androidx.drawerlayout:drawerlayout:1.0.0 androidx.fragment:fragment:1.3.6 \
  androidx.interpolator:interpolator:1.0.0 androidx.lifecycle:lifecycle-livedata:2.0.0 \
  androidx.lifecycle:lifecycle-livedata-core:2.3.1 androidx.lifecycle:lifecycle-runtime:2.3.1 \
  androidx.lifecycle:lifecycle-viewmodel:2.3.1 androidx.lifecycle:lifecycle-viewmodel-savedstate:2.3.1 \
  androidx.loader:loader:1.0.0 androidx.recyclerview:recyclerview:1.1.0 androidx.savedstate:savedstate:1.1.0 \
  androidx.tracing:tracing:1.0.0 androidx.transition:transition:1.2.0 \
  androidx.vectordrawable:vectordrawable:1.1.0 androidx.vectordrawable:vectordrawable-animated:1.1.0 \
  androidx.versionedparcelable:versionedparcelable:1.1.1 androidx.viewpager:viewpager:1.0.0 \
  androidx.viewpager2:viewpager2:1.0.0 com.google.android.material:material:1.2.1 \
  com.journeyapps:zxing-android-embedded:4.3.0 androidx.collection:collection:1.1.0:jar \
  androidx.arch.core:core-common:2.1.0:jar androidx.lifecycle:lifecycle-common:2.3.1:jar \
  androidx.test:monitor:1.8.0:test androidx.test.espresso:espresso-idling-resource:3.7.0:test; do
  IFS=: read g n v x <<< "$a"
  e=aar; [ "$x" = jar ] && e=jar
  p=${g//.//}/$n/$v/$n-$v.$e; f=~/.m2/repository/$p; d=$t/aar/$n
  [ -s $f ] || curl -sSfL --create-dirs -o $f https://repo.maven.apache.org/maven2/$p
  [ "$x" = jar ] && unzip -qo $f -d $t/classes && continue
  rm -rf $d; unzip -qo $f -d $d
  out=$t/classes; [ "$x" = test ] && out=$t/test-classes
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $out; done
  [ -d $d/res ] && res="$res -S $d/res" && find $d/res -path '*/values*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
  [ -s $d/R.txt ] && pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages ${pkgs#:} -F $t/res.ap_
echo "android_resource_apk=$t/res.ap_" > $t/test-classes/com/android/tools/test_config.properties
