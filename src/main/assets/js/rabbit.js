// The rabbit hole's page API: the WeChat JS-SDK object wx, which such a page loads from
// http://res.wx.qq.com/open/js/jweixin-1.0.0.js (the browser answers that request with this file, or puts this file
// into the page). Its calls are done by the browser through hole.js's channel: scanQRCode (success gets
// {resultStr}), getLocation (success gets {latitude, longitude, speed, accuracy}); config takes the page's settings,
// ready runs its callback once the channel stands.
(function () {
    if (window.wx && window.wx.__gt_rabbit) {
        return;
    }

    function withChannel(then) {
        if (window.__gt_rabbithole) {
            then(window.__gt_rabbithole);
        } else {
            setTimeout(function () { withChannel(then); }, 50);
        }
    }

    function invoke(func, params, options) {
        options = options || {};
        withChannel(function (channel) {
            channel.call(func, params, function (code, value) {
                value.errMsg = func + ":" + (code === "success" ? "ok" : code);
                if (code === "success") {
                    if (options.success) options.success(value);
                } else if (code === "cancel") {
                    if (options.cancel) options.cancel(value);
                } else if (options.fail) {
                    options.fail(value);
                }
                if (options.complete) options.complete(value);
            });
        });
    }

    window.wx = {
        __gt_rabbit: true,
        config: function (settings) {
            window.wx.settings = settings;
        },
        ready: function (callback) {
            withChannel(function () { callback(); });
        },
        error: function (callback) {
        },
        scanQRCode: function (options) {
            invoke("scanQRCode", {needResult: options && options.needResult}, options);
        },
        getLocation: function (options) {
            invoke("getLocation", {type: options && options.type}, options);
        }
    };
})();
