javascript:/* ytb_sign_in: the server stand-in's copy of the web page parse script (the app ships it as assets/local/default_web). */
/* The web page parse script, injected into the YouTube page that the app's browser shows. On a watch
   or shorts page it takes the page's own player response (or asks the player API for the page's
   video) and hands the streams to the app through the bridge's socialDownload handler. */
(function () {
  var shorts = location.pathname.match(/^\/shorts\/([\w-]+)/);
  var id = new URLSearchParams(location.search).get("v") || (shorts && shorts[1]);
  if (!id) { return; }
  function send(param) {
    var message = {handlerName: "socialDownload", data: {param: param}};
    if (window.WebViewJavascriptBridge) {
      WebViewJavascriptBridge.callHandler(message.handlerName, message.data);
    } else {
      window.MxBridgeNative.send(JSON.stringify(message));
    }
  }
  function files(player) {
    var data = player.streamingData || {};
    return (data.formats || []).concat(data.adaptiveFormats || []).filter(function (f) { return f.url; }).map(function (f) {
      return {mimeType: f.mimeType, url: f.url, contentLength: String(f.contentLength || ""),
        averageBitrate: String(f.averageBitrate || f.bitrate || ""), qualityLabel: f.qualityLabel || ""};
    });
  }
  var own = window.ytInitialPlayerResponse;
  var fromPage = own && own.videoDetails && own.videoDetails.videoId === id;
  var player = fromPage ? Promise.resolve(own) : fetch(location.origin + "/youtubei/v1/player", {
    method: "POST", headers: {"Content-Type": "application/json"},
    body: JSON.stringify({videoId: id, context: {client: {clientName: "MWEB", clientVersion: "2.20240101.00.00"}}})
  }).then(function (r) { return r.json(); });
  player.then(function (p) {
    var details = p.videoDetails || {}, status = p.playabilityStatus || {status: "OK"};
    send({type: fromPage ? "web" : "api", videoId: id, title: details.title || "", author: details.author || "",
      files: status.status === "OK" ? files(p) : [], reason: status.status === "OK" ? "" : status.reason || "",
      isCrawlable: details.isCrawlable !== false, isLive: !!details.isLiveContent});
  }).catch(function (e) {
    send({type: "web", videoId: id, title: "", author: "", files: [], reason: String(e), isCrawlable: true, isLive: false});
  });
})();
