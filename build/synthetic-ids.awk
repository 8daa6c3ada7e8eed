# Writes the view properties that the Kotlin plugin kotlin-android-extensions would generate for
# one layout (kotlinx.android.synthetic.main.<layout> and its .view package): one per android:id,
# typed by the view's tag. That plugin can't run in this build: Kotlin 1.9.25 reports it removed.
# Called by prepare-android.sh with -v layout=NAME -v out=DIR on the layout's XML.
BEGIN { RS = "<"; n = 0 }
{
  tag = $1
  if (tag ~ /^[?!\/]/ || !match($0, /android:id="@\+id\/[A-Za-z0-9_]+"/)) next
  id = substr($0, RSTART + 17, RLENGTH - 18)
  if (id in seen) next
  seen[id] = 1
  if (tag ~ /\./) type = tag
  else if (tag == "include" || tag == "fragment" || tag == "View" || tag == "ViewStub" || tag == "SurfaceView" || tag == "TextureView") type = "android.view." (tag == "include" || tag == "fragment" ? "View" : tag)
  else if (tag == "WebView") type = "android.webkit.WebView"
  else type = "android.widget." tag
  ids[++n] = id; types[n] = type
}
END {
  file = out "/" layout ".kt"
  print "package kotlinx.android.synthetic.main." layout "\n" > file
  print "import com.telbenix.mihua.R\n" > file
  for (i = 1; i <= n; i++) {
    print "val android.app.Activity." ids[i] ": " types[i] " get() = findViewById(R.id." ids[i] ")" > file
    print "val androidx.fragment.app.Fragment." ids[i] ": " types[i] " get() = requireView().findViewById(R.id." ids[i] ")" > file
  }
  file = out "/view/" layout ".kt"
  print "package kotlinx.android.synthetic.main." layout ".view\n" > file
  print "import com.telbenix.mihua.R\n" > file
  for (i = 1; i <= n; i++)
    print "val android.view.View." ids[i] ": " types[i] " get() = findViewById(R.id." ids[i] ")" > file
}
