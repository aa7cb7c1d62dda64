// ytb_sign_in: script of the server stand-in (the real scripts run in a WebView, which Robolectric does not run).
function ytb_sign_in(input) {
  return JSON.stringify({site: "ytb_sign_in", input: input});
}
