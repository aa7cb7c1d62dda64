// ytb_v2: script of the server stand-in (the real scripts run in a WebView, which Robolectric does not run).
function ytb_v2(input) {
  return JSON.stringify({site: "ytb_v2", input: input});
}
