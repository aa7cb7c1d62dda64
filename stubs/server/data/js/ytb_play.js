// ytb_play: script of the server stand-in (the real scripts run in a WebView, which Robolectric does not run).
function ytb_play(input) {
  return JSON.stringify({site: "ytb_play", input: input});
}
