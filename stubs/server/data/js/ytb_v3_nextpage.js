// ytb_v3_nextpage: script of the server stand-in (the real scripts run in a WebView, which Robolectric does not run).
function ytb_v3_nextpage(input) {
  return JSON.stringify({site: "ytb_v3_nextpage", input: input});
}
