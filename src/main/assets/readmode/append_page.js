(function(){var tip=document.getElementById("gtb_readmode_loading");if(tip){tip.style.display="none";}
var title=__title__,content=__content__;var box=document.createElement("div");
if(title){var t=document.createElement("div");t.className="__gtb_article_title_styleX__";t.textContent=title;box.appendChild(t);}
var c=document.createElement("div");c.className="__gtb_article_content_styleX__";c.innerHTML=content;box.appendChild(c);
if(tip){document.body.insertBefore(box,tip);}else{document.body.appendChild(box);}window.gtbReachedBottom=false;})();
