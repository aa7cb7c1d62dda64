javascript:/* ytb_v2: the server stand-in's copy of the extractor page's script (the app ships it as assets/local/p_web). */
/* The extractor page's script, run in index.html?type=audio|video&method=web|api|all&v=VIDEO_ID once the
   bridge is there. When the app calls its bridgeReady handler it reads the video's player response
   (method api: YouTube's player API; web: the watch page; all: the API, then the page) and hands the
   streams to the app through the socialDownload handler, or the error through processException. */
(function () {
  var query = new URLSearchParams(location.search);
  var id = query.get("v"), type = query.get("type") || "audio", method = query.get("method") || "all";
  var started = false;
  function fromApi() {
    return fetch("https://www.youtube.com/youtubei/v1/player", {
      method: "POST", headers: {"Content-Type": "application/json"},
      body: JSON.stringify({videoId: id, context: {client: {clientName: "WEB", clientVersion: "2.20240101.00.00"}}})
    }).then(function (r) {
      if (!r.ok) { throw new Error("player API: HTTP " + r.status); }
      return r.json();
    });
  }
  function fromWeb() {
    return fetch("https://www.youtube.com/watch?v=" + id).then(function (r) { return r.text(); }).then(function (html) {
      var m = html.match(/ytInitialPlayerResponse\s*=\s*(\{.+?\})\s*;\s*(?:var\s|<\/script>)/s);
      if (!m) { throw new Error("no player response in the watch page"); }
      return JSON.parse(m[1]);
    });
  }
  function files(player) {
    var data = player.streamingData || {};
    var adaptive = (data.adaptiveFormats || []).filter(function (f) { return type === "video" || f.mimeType.indexOf("audio/") === 0; });
    return (data.formats || []).concat(adaptive).filter(function (f) { return f.url; }).map(function (f) {
      return {mimeType: f.mimeType, url: f.url, contentLength: String(f.contentLength || ""),
        averageBitrate: String(f.averageBitrate || f.bitrate || ""), qualityLabel: f.qualityLabel || ""};
    });
  }
  function report(player, source) {
    var details = player.videoDetails || {}, status = player.playabilityStatus || {status: "OK"};
    WebViewJavascriptBridge.callHandler("socialDownload", {param: {type: source, videoId: details.videoId || id,
      title: details.title || "", author: details.author || "",
      files: status.status === "OK" ? files(player) : [], reason: status.status === "OK" ? "" : status.reason || "",
      isCrawlable: details.isCrawlable !== false, isLive: !!details.isLiveContent}});
  }
  function start() {
    var tries = method === "web" ? [fromWeb] : method === "api" ? [fromApi] : [fromApi, fromWeb];
    function next(i, error) {
      if (i >= tries.length) {
        WebViewJavascriptBridge.callHandler("processException", String(error));
        return;
      }
      tries[i]().then(function (player) { report(player, tries[i] === fromWeb ? "web" : "api"); })
        .catch(function (e) { next(i + 1, e); });
    }
    next(0, null);
  }
  WebViewJavascriptBridge.registerHandler("bridgeReady", function (data, callback) {
    callback("ready");
    if (!started) { started = true; start(); }
  });
})();
