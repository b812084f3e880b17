// The rabbit hole's channel to the browser (put into a page the server names a rabbit hole, before rabbit.js).
// A call goes out as prompt("gt_rabbithole=" + message), message = {func, params (JSON text), __msg_type,
// __msg_callback_id}, which RabbitHoleJsBridge hands to the handler of func (LeRabbitHoleFuncHandler); the answer
// comes back as callbackFromNative({func, __msg_callback_id, result_code: "success" | "fail" | "cancel",
// result_value}). The browser's own functions stand on window under their func names: _rtoast(content),
// _rvibra(during), _rbeep(), _rnotification(title, msg), _rscreenOn(), _rcancelScreenOn(), _rdisablePause(),
// _rallowPause(), _rsetStatusbarColor(color), _rsetTranslucentStatus(), _rgetAndroidInfo(callback) and
// _rjax({url, method, headers, body}, callback); a callback gets (result_code, result_value).
(function () {
    if (window.__gt_rabbithole) {
        return;
    }
    var callbacks = {};
    var lastId = 0;

    function call(func, params, callback) {
        var id = String(++lastId);
        if (callback) {
            callbacks[id] = callback;
        }
        prompt("gt_rabbithole=" + JSON.stringify({func: func, params: JSON.stringify(params || {}),
            __msg_type: "call", __msg_callback_id: id}));
    }

    window.__gt_rabbithole = {call: call};

    window.callbackFromNative = function (msg) {
        var callback = callbacks[msg.__msg_callback_id];
        if (callback) {
            delete callbacks[msg.__msg_callback_id];
            callback(msg.result_code, msg.result_value || {});
        }
    };

    window._rtoast = function (content) { call("_rtoast", {content: content}); };
    window._rvibra = function (during) { call("_rvibra", {during: during}); };
    window._rbeep = function () { call("_rbeep"); };
    window._rnotification = function (title, msg) { call("_rnotification", {title: title, msg: msg}); };
    window._rscreenOn = function () { call("_rscreenOn"); };
    window._rcancelScreenOn = function () { call("_rcancelScreenOn"); };
    window._rdisablePause = function () { call("_rdisablePause"); };
    window._rallowPause = function () { call("_rallowPause"); };
    window._rsetStatusbarColor = function (color) { call("_rsetStatusbarColor", {color: color}); };
    window._rsetTranslucentStatus = function () { call("_rsetTranslucentStatus"); };
    window._rgetAndroidInfo = function (callback) { call("_rgetAndroidInfo", {}, callback); };
    window._rjax = function (request, callback) {
        call("_rjax", {url: request.url, method: request.method || "GET", headers: request.headers || {},
            body: request.body || ""}, callback);
    };
})();
