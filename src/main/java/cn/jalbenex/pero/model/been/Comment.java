package cn.jalbenex.pero.model.been;

import cn.jalbenex.pero.model.greenDao.User;

/**
 * One comment on a post, as the server sends it: {_id, content, createdAt, user}.
 */
public class Comment {

    // the server's _id
    private String id;
    private String content;
    /**
     * In seconds.
     */
    private long createdAt;
    /**
     * The comment's author; must not be null when the comment is shown.
     */
    private User user;

    public Comment(String id, String content, long createdAt, User user) {
        this.id = id;
        this.content = content;
        this.createdAt = createdAt;
        this.user = user;
    }

    public String getContent() {
        return content;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public User getUser() {
        return user;
    }
}
