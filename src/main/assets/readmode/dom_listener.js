(function(){function send(){var d=JSON.stringify({type:"319",data:location.href});if(window.greentea&&window.greentea.onWebpageEvent){window.greentea.onWebpageEvent(319,location.href);}else{prompt("gt_webpageevent="+d);}}
if(document.readyState==="loading"){document.addEventListener("DOMContentLoaded",send);}else{send();}})();
