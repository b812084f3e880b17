// The page's swipe gesture (put into each page while the back/forward gesture setting is on): a quick swipe
// across most of the page's width goes back (swiping to the right) or forward (to the left), sent through the
// browser's JS bridge as LeJsCallbacker event 3 (TYPE_EXPLORER_GOBACK) or 4 (TYPE_EXPLORER_GOFORWARD). A swipe
// that starts in a part of the page that scrolls sideways itself is left to the page.
(function () {
    if (window.__gt_explorer) {
        return;
    }
    window.__gt_explorer = true;
    var start = null;

    function send(type) {
        if (window.greentea && window.greentea.onWebpageEvent) {
            window.greentea.onWebpageEvent(type, "");
        } else {
            prompt("gt_webpageevent=" + JSON.stringify({type: String(type), data: ""}));
        }
    }

    function scrollsSideways(node) {
        for (; node && node.nodeType === 1; node = node.parentNode) {
            var overflow = window.getComputedStyle(node).overflowX;
            if ((overflow === "auto" || overflow === "scroll") && node.scrollWidth > node.clientWidth) {
                return true;
            }
        }
        return false;
    }

    document.addEventListener("touchstart", function (e) {
        start = e.touches.length === 1 && !scrollsSideways(e.target)
            ? {x: e.touches[0].clientX, y: e.touches[0].clientY, time: Date.now()} : null;
    }, true);
    document.addEventListener("touchcancel", function () {
        start = null;
    }, true);
    document.addEventListener("touchend", function (e) {
        if (!start || e.changedTouches.length !== 1) {
            return;
        }
        var dx = e.changedTouches[0].clientX - start.x;
        var dy = e.changedTouches[0].clientY - start.y;
        var quick = Date.now() - start.time < 600;
        start = null;
        if (quick && Math.abs(dx) > window.innerWidth * 0.4 && Math.abs(dx) > 2 * Math.abs(dy)) {
            send(dx > 0 ? 3 : 4);
        }
    }, true);
})();
