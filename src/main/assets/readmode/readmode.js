(function(){
function textLength(e){var n=0,ps=e.getElementsByTagName("p");for(var i=0;i<ps.length;i++){n+=(ps[i].textContent||"").length;}return n;}
var best=null,bestLen=0,all=document.body?document.body.getElementsByTagName("*"):[];
for(var i=0;i<all.length;i++){var e=all[i];if(!/^(DIV|ARTICLE|SECTION|MAIN|TD)$/.test(e.tagName))continue;var n=textLength(e);if(n>bestLen){best=e;bestLen=n;}}
var parts=[];
if(best){var nodes=best.querySelectorAll("p,img,h2,h3");for(var j=0;j<nodes.length;j++){var node=nodes[j];if(node.tagName==="IMG"){if(node.src)parts.push('<p><img src="'+node.src+'"/></p>');}else{var t=(node.textContent||"").trim();if(t)parts.push("<"+node.tagName.toLowerCase()+">"+t.replace(/&/g,"&amp;").replace(/</g,"&lt;")+"</"+node.tagName.toLowerCase()+">");}}}
var h=document.querySelector("h1");var title=h?(h.textContent||"").trim():document.title;
var hasNext=false,links=document.getElementsByTagName("a");for(var k=0;k<links.length;k++){if(/^\s*(下一页|下页|next( page)?\s*[>»]*)\s*$/i.test(links[k].textContent||"")&&links[k].href){hasNext=true;break;}}
var result={url:location.href,title:title,content:parts.join(""),hasNext:hasNext};
if(window.greentea&&window.greentea.onWebpageEvent){window.greentea.onWebpageEvent(309,JSON.stringify(result));}else{prompt("gt_webpageevent="+JSON.stringify({type:"309",data:JSON.stringify(result)}));}
})();
