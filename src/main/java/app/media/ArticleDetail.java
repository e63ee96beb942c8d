/*
 * Wraps an Article with a ShareInfo and a shop list that, like Article's goods, is stored as JSON
 * text and parsed into ShopGoods only when read.
 */
package app.media;

import com.alibaba.fastjson.JSON;
import model.ShareInfo;

import java.util.ArrayList;
import java.util.List;

public class ArticleDetail {

    private String shop;
    private Article article;
    private ShareInfo share_info;

    public List<ShopGoods> getShop() {
        try {
            return JSON.parseArray(shop, ShopGoods.class);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public Article getArticle() {
        return article;
    }

    public ShareInfo getShare_info() {
        return share_info;
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    public void setShare_info(ShareInfo share_info) {
        this.share_info = share_info;
    }

    public void setShop(String shop) {
        this.shop = shop;
    }
}
