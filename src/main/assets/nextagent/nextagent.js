(function(){if(typeof(startNextAgent_GT)!="undefined")return;
var loading=false,next=null,timer=null;
function findNext(doc){var links=doc.getElementsByTagName("a");for(var k=0;k<links.length;k++){if(/^\s*(下一页|下页|next( page)?\s*[>»]*)\s*$/i.test(links[k].textContent||"")&&links[k].href){return links[k].href;}}return null;}
function onScroll(){if(loading||!next)return;if(window.innerHeight+window.pageYOffset<document.body.scrollHeight-window.innerHeight)return;loading=true;
var x=new XMLHttpRequest();x.open("GET",next,true);x.onload=function(){var doc=new DOMParser().parseFromString(x.responseText,"text/html");var sep=document.createElement("hr");document.body.appendChild(sep);var box=document.createElement("div");box.innerHTML=doc.body?doc.body.innerHTML:"";document.body.appendChild(box);next=findNext(doc);loading=false;};x.onerror=function(){loading=false;};x.send();}
window.startNextAgent_GT=function(){next=findNext(document);window.addEventListener("scroll",onScroll);};
window.stopNextAgent_GT=function(){window.removeEventListener("scroll",onScroll);next=null;};})();
