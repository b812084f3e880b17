/*
 * Backs LeMessageModel objects with rows of the table named "class_LeMessageModel". The nested
 * column-info class holds one column index per field, eleven in all. Each instance accessor reads
 * or writes its field in the row reached through the ProxyState field b, using the matching index
 * from field a. Instances build that state lazily in x() from the BaseRealm.h context, so the
 * context must be filled before a proxy is constructed, as the update branch of the copy method
 * does. The static methods describe the schema, create or validate the table, copy managed data
 * into plain LeMessageModel objects and back, and insert objects keyed on the integer mCommentId
 * column.
 */
package io.realm;

import com.lenovo.browser.messaging.model.LeMessageModel;

import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.log.RealmLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Accessors pair by the column index they use, not by their names: l()/g(String) mUserToken,
 * m()/d(int) mNewsId, n()/e(int) mCommentId, o()/h mTime, p()/i mName, q()/j mAvatarUrl,
 * r()/f(int) mLikeCount, s()/k mReply, t()/l(String) mOriginComment, u()/c(boolean) mRemoved,
 * v()/d(boolean) mRead. Go by the index each method passes rather than its parameter name.
 */
public class LeMessageModelRealmProxy extends LeMessageModel
    implements LeMessageModelRealmProxyInterface, RealmObjectProxy {

    /**
     * Column indices for the eleven fields, one long per field, from a = mUserToken through k =
     * mRead, in the same order as the static name list c.
     */
    static final class LeMessageModelColumnInfo extends ColumnInfo implements Cloneable {

        /**
         * Each of a to k is assigned in the constructor and overwritten wholesale by
         * a(ColumnInfo).
         */
        public long a;
        public long b;
        public long c;
        public long d;
        public long e;
        public long f;
        public long g;
        public long h;
        public long i;
        public long j;
        public long k;

        /**
         * Looks up each column with the inherited a(path, table, class name, field name) and
         * records the same value in indicesMap under the field name, then hands the finished map
         * to a(Map). An initial capacity of 11 rounds up to 16 buckets with a resize threshold of
         * 12 at the default 0.75 load factor, so the eleven puts never trigger a resize.
         */
        LeMessageModelColumnInfo(String path, Table table) {
            final Map<String, Long> indicesMap = new HashMap<String, Long>(11);
            this.a = a(path, table, "LeMessageModel", "mUserToken");
            indicesMap.put("mUserToken", this.a);

            this.b = a(path, table, "LeMessageModel", "mNewsId");
            indicesMap.put("mNewsId", this.b);

            this.c = a(path, table, "LeMessageModel", "mCommentId");
            indicesMap.put("mCommentId", this.c);

            this.d = a(path, table, "LeMessageModel", "mTime");
            indicesMap.put("mTime", this.d);

            this.e = a(path, table, "LeMessageModel", "mName");
            indicesMap.put("mName", this.e);

            this.f = a(path, table, "LeMessageModel", "mAvatarUrl");
            indicesMap.put("mAvatarUrl", this.f);

            this.g = a(path, table, "LeMessageModel", "mLikeCount");
            indicesMap.put("mLikeCount", this.g);

            this.h = a(path, table, "LeMessageModel", "mReply");
            indicesMap.put("mReply", this.h);

            this.i = a(path, table, "LeMessageModel", "mOriginComment");
            indicesMap.put("mOriginComment", this.i);

            this.j = a(path, table, "LeMessageModel", "mRemoved");
            indicesMap.put("mRemoved", this.j);

            this.k = a(path, table, "LeMessageModel", "mRead");
            indicesMap.put("mRead", this.k);

            a(indicesMap);
        }

        /**
         * Casts the base class's b() result. It must call super.b() rather than b(): this class's
         * b() and clone() both delegate here, so calling the override would recurse without end.
         */
        public final LeMessageModelColumnInfo a() {
            return (LeMessageModelColumnInfo) super.b();
        }

        /**
         * Copies every column index from src, which must be a LeMessageModelColumnInfo or the cast
         * throws ClassCastException, then passes src1.c() to the inherited a(...).
         */
        @Override
        public final void a(ColumnInfo src) {
            final LeMessageModelColumnInfo src1 = (LeMessageModelColumnInfo) src;
            this.a = src1.a;
            this.b = src1.b;
            this.c = src1.c;
            this.d = src1.d;
            this.e = src1.e;
            this.f = src1.f;
            this.g = src1.g;
            this.h = src1.h;
            this.i = src1.i;
            this.j = src1.j;
            this.k = src1.k;
            a(src1.c());
        }

        /**
         * Both b() and clone() return a(), so either yields an object typed as
         * LeMessageModelColumnInfo.
         */
        @Override
        public ColumnInfo b() {
            return a();
        }

        @Override
        public Object clone() {
            return a();
        }
    }

    /**
     * Column indices for this object's row, taken from the thread's object context in x().
     */
    private LeMessageModelColumnInfo a;
    /**
     * Per-instance row state. It stays null until x() runs, which is why every accessor checks it
     * first.
     */
    private ProxyState b;
    /**
     * Unmodifiable list of the eleven field names in column order; add or remove on it throws
     * UnsupportedOperationException.
     */
    private static final List c;
    static {
        List fieldNames = new ArrayList();
        fieldNames.add("mUserToken");
        fieldNames.add("mNewsId");
        fieldNames.add("mCommentId");
        fieldNames.add("mTime");
        fieldNames.add("mName");
        fieldNames.add("mAvatarUrl");
        fieldNames.add("mLikeCount");
        fieldNames.add("mReply");
        fieldNames.add("mOriginComment");
        fieldNames.add("mRemoved");
        fieldNames.add("mRead");
        c = Collections.unmodifiableList(fieldNames);
    }

    /**
     * b may already be set here if the LeMessageModel constructor called one of the overridden
     * accessors, since they run x() on demand. The check keeps a second ProxyState from replacing
     * the first; b.g() then runs on the ready state.
     */
    LeMessageModelRealmProxy() {
        if (b == null) {
            x();
        }
        b.g();
    }

    /**
     * Reads the context object from BaseRealm.h and copies its column info and four values into a
     * new ProxyState. It depends on that context being filled before the proxy exists: the update
     * branch of the copy method sets it with objectContext.a(...) just before new
     * LeMessageModelRealmProxy() and clears it with f() in a finally block.
     */
    private void x() {
        final BaseRealm.RealmObjectContext context = (BaseRealm.RealmObjectContext) BaseRealm.h.get();
        this.a = (LeMessageModelColumnInfo) context.c();
        this.b = new ProxyState(LeMessageModel.class, this);
        b.a(context.a());
        b.a(context.b());
        b.a(context.d());
        b.a(context.e());
    }

    /**
     * Writes column j (mRemoved), which u() reads back. When b.f() is true, the write goes through
     * the row's table b(), using the row's own c() index and a trailing true, and happens only if
     * b.c() also holds; otherwise nothing is written. When b.f() is false, b.a().e() runs first
     * and the value is set directly on the row. Every other setter below except e(int) follows
     * this pattern with a different column.
     */
    @Override
    public void c(boolean read) {
        if (b == null) {
            x();
        }
        // Primary Key set calls will never end up here.
        if (b.f()) {
            if (b.c()) {
                final Row row = b.b();
                row.b().a(a.j, row.c(), read, true);
            }
        } else {
            b.a().e();
            b.b().a(a.j, read);
        }
    }

    /**
     * Writes column b (mNewsId), which m() reads back.
     */
    @Override
    public void d(int priority) {
        if (b == null) {
            x();
        }
        // Primary Key set calls will never end up here.
        if (b.f()) {
            if (b.c()) {
                final Row row = b.b();
                row.b().a(a.b, row.c(), priority, true);
            }
        } else {
            b.a().e();
            b.b().a(a.b, priority);
        }
    }

    /**
     * Writes column k (mRead), which v() reads back. It differs from d(int) only by parameter
     * type, so d(true) and d(5) reach different columns.
     */
    @Override
    public void d(boolean deleted) {
        if (b == null) {
            x();
        }
        // Primary Key set calls will never end up here.
        if (b.f()) {
            if (b.c()) {
                final Row row = b.b();
                row.b().a(a.k, row.c(), deleted, true);
            }
        } else {
            b.a().e();
            b.b().a(a.k, deleted);
        }
    }

    /**
     * Setter for the key column c (mCommentId) that never writes it. When b.f() is false it runs
     * b.a().e() and throws RealmException; when b.f() is true it does nothing and the argument is
     * dropped. The key is therefore set only at row creation, where b(Realm, ...) passes n() to
     * realm.a(...).
     */
    @Override
    public void e(int status) {
        if (b == null) {
            x();
        }
        // The primary key may only be set while the object is being created.
        if (!b.f()) {
            b.a().e();
            throw new RealmException("Primary key field 'mCommentId' cannot be changed after object was created.");
        }
    }

    /**
     * Exposes the row state. The static copy and insert methods compare its a().g() with realm.g()
     * to tell whether an object already belongs to the target Realm.
     */
    @Override
    public ProxyState g_() {
        return b;
    }

    /**
     * Writes column a (mUserToken), which l() reads back. A null argument clears the column
     * instead of storing a string: the table path calls the three-argument a(column, row, true),
     * and the direct path calls c(column).
     */
    @Override
    public void g(String subject) {
        if (b == null) {
            x();
        }
        // Primary Key set calls will never end up here.
        if (b.f()) {
            if (b.c()) {
                final Row row = b.b();
                if (subject == null) {
                    row.b().a(a.a, row.c(), true);
                } else {
                    row.b().a(a.a, row.c(), subject, true);
                }
            }
        } else {
            b.a().e();
            if (subject == null) {
                b.b().c(a.a);
            } else {
                b.b().a(a.a, subject);
            }
        }
    }

    /**
     * Writes column d (mTime), which o() reads back; null is handled as in g(String).
     */
    @Override
    public void h(String sender) {
        if (b == null) {
            x();
        }
        // Primary Key set calls will never end up here.
        if (b.f()) {
            if (b.c()) {
                final Row row = b.b();
                if (sender == null) {
                    row.b().a(a.d, row.c(), true);
                } else {
                    row.b().a(a.d, row.c(), sender, true);
                }
            }
        } else {
            b.a().e();
            if (sender == null) {
                b.b().c(a.d);
            } else {
                b.b().a(a.d, sender);
            }
        }
    }

    /**
     * Writes column e (mName), which p() reads back; null is handled as in g(String).
     */
    @Override
    public void i(String receiver) {
        if (b == null) {
            x();
        }
        // Primary Key set calls will never end up here.
        if (b.f()) {
            if (b.c()) {
                final Row row = b.b();
                if (receiver == null) {
                    row.b().a(a.e, row.c(), true);
                } else {
                    row.b().a(a.e, row.c(), receiver, true);
                }
            }
        } else {
            b.a().e();
            if (receiver == null) {
                b.b().c(a.e);
            } else {
                b.b().a(a.e, receiver);
            }
        }
    }

    /**
     * Writes column f (mAvatarUrl), which q() reads back; null is handled as in g(String).
     */
    @Override
    public void j(String content) {
        if (b == null) {
            x();
        }
        // Primary Key set calls will never end up here.
        if (b.f()) {
            if (b.c()) {
                final Row row = b.b();
                if (content == null) {
                    row.b().a(a.f, row.c(), true);
                } else {
                    row.b().a(a.f, row.c(), content, true);
                }
            }
        } else {
            b.a().e();
            if (content == null) {
                b.b().c(a.f);
            } else {
                b.b().a(a.f, content);
            }
        }
    }

    /**
     * Writes column g (mLikeCount), which r() reads back.
     */
    @Override
    public void f(int version) {
        if (b == null) {
            x();
        }
        // Primary Key set calls will never end up here.
        if (b.f()) {
            if (b.c()) {
                final Row row = b.b();
                row.b().a(a.g, row.c(), version, true);
            }
        } else {
            b.a().e();
            b.b().a(a.g, version);
        }
    }

    /**
     * Writes column h (mReply), which s() reads back; null is handled as in g(String).
     */
    @Override
    public void k(String author) {
        if (b == null) {
            x();
        }
        // Primary Key set calls will never end up here.
        if (b.f()) {
            if (b.c()) {
                final Row row = b.b();
                if (author == null) {
                    row.b().a(a.h, row.c(), true);
                } else {
                    row.b().a(a.h, row.c(), author, true);
                }
            }
        } else {
            b.a().e();
            if (author == null) {
                b.b().c(a.h);
            } else {
                b.b().a(a.h, author);
            }
        }
    }

    /**
     * Reads column a (mUserToken). Every getter runs b.a().e() before touching the row, the same
     * step the setters take outside the b.f() branch, and no getter has a b.f() branch.
     */
    @Override
    public String l() {
        if (b == null) {
            x();
        }
        b.a().e();
        return b.b().k(a.a);
    }

    /**
     * Writes column i (mOriginComment), which t() reads back. It shares its name with the getter
     * l() and differs only by taking a parameter.
     */
    @Override
    public void l(String body) {
        if (b == null) {
            x();
        }
        // Primary Key set calls will never end up here.
        if (b.f()) {
            if (b.c()) {
                final Row row = b.b();
                if (body == null) {
                    row.b().a(a.i, row.c(), true);
                } else {
                    row.b().a(a.i, row.c(), body, true);
                }
            }
        } else {
            b.a().e();
            if (body == null) {
                b.b().c(a.i);
            } else {
                b.b().a(a.i, body);
            }
        }
    }

    /**
     * Reads column b (mNewsId) as a long and narrows it to int, so a stored 4294967297 (2^32 + 1)
     * would come back as 1. Values written through d(int) or the insert methods start as int, so
     * they round-trip unchanged.
     */
    @Override
    public int m() {
        if (b == null) {
            x();
        }
        b.a().e();
        return (int) b.b().f(a.b);
    }

    /**
     * Reads the key column c (mCommentId) with the same narrowing. The insert and copy methods use
     * this value to find an existing row.
     */
    @Override
    public int n() {
        if (b == null) {
            x();
        }
        b.a().e();
        return (int) b.b().f(a.c);
    }

    /**
     * Reads column d (mTime); a cleared column surfaces as whatever k(...) returns for it.
     */
    @Override
    public String o() {
        if (b == null) {
            x();
        }
        b.a().e();
        return b.b().k(a.d);
    }

    /**
     * Reads column e (mName).
     */
    @Override
    public String p() {
        if (b == null) {
            x();
        }
        b.a().e();
        return b.b().k(a.e);
    }

    /**
     * Reads column f (mAvatarUrl).
     */
    @Override
    public String q() {
        if (b == null) {
            x();
        }
        b.a().e();
        return b.b().k(a.f);
    }

    /**
     * Reads column g (mLikeCount), narrowed to int as in m().
     */
    @Override
    public int r() {
        if (b == null) {
            x();
        }
        b.a().e();
        return (int) b.b().f(a.g);
    }

    /**
     * Reads column h (mReply).
     */
    @Override
    public String s() {
        if (b == null) {
            x();
        }
        b.a().e();
        return b.b().k(a.h);
    }

    /**
     * Reads column i (mOriginComment).
     */
    @Override
    public String t() {
        if (b == null) {
            x();
        }
        b.a().e();
        return b.b().k(a.i);
    }

    /**
     * Reads boolean column j (mRemoved).
     */
    @Override
    public boolean u() {
        if (b == null) {
            x();
        }
        b.a().e();
        return b.b().g(a.j);
    }

    /**
     * Reads boolean column k (mRead).
     */
    @Override
    public boolean v() {
        if (b == null) {
            x();
        }
        b.a().e();
        return b.b().g(a.k);
    }

    /**
     * Returns the LeMessageModel entry of schema, creating it with all eleven properties when
     * schema.c(...) reports it absent. An existing entry is returned as found, with no check of
     * its properties. mCommentId is the only property built with Property.a and Property.c
     * un-negated. The String properties negate Property.b, while the integer and boolean ones keep
     * it.
     */
    public static RealmObjectSchema a(RealmSchema schema) {
        RealmObjectSchema realmObjectSchema;
        if (!schema.c("LeMessageModel")) {
            realmObjectSchema = schema.b("LeMessageModel");
            realmObjectSchema.a(new Property("mUserToken", RealmFieldType.STRING, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("mNewsId", RealmFieldType.INTEGER, !Property.a, !Property.c, Property.b));
            realmObjectSchema.a(new Property("mCommentId", RealmFieldType.INTEGER, Property.a, Property.c, Property.b));
            realmObjectSchema.a(new Property("mTime", RealmFieldType.STRING, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("mName", RealmFieldType.STRING, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("mAvatarUrl", RealmFieldType.STRING, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("mLikeCount", RealmFieldType.INTEGER, !Property.a, !Property.c, Property.b));
            realmObjectSchema.a(new Property("mReply", RealmFieldType.STRING, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("mOriginComment", RealmFieldType.STRING, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("mRemoved", RealmFieldType.BOOLEAN, !Property.a, !Property.c, Property.b));
            realmObjectSchema.a(new Property("mRead", RealmFieldType.BOOLEAN, !Property.a, !Property.c, Property.b));
            return realmObjectSchema;
        }
        realmObjectSchema = schema.a("LeMessageModel");
        return realmObjectSchema;
    }

    /**
     * Creates and returns the class_LeMessageModel table when sharedRealm.a(...) reports it
     * absent, adding the eleven columns in column-info order; otherwise it returns the existing
     * table unchanged. The boolean given with each column is true for the six String columns and
     * false for the integer and boolean ones, matching what the validator below checks with
     * table.a(column).
     */
    public static Table a(SharedRealm sharedRealm) {
        if (!sharedRealm.a("class_LeMessageModel")) {
            Table table = sharedRealm.b("class_LeMessageModel");
            table.a(RealmFieldType.STRING, "mUserToken", true);
            table.a(RealmFieldType.INTEGER, "mNewsId", false);
            table.a(RealmFieldType.INTEGER, "mCommentId", false);
            table.a(RealmFieldType.STRING, "mTime", true);
            table.a(RealmFieldType.STRING, "mName", true);
            table.a(RealmFieldType.STRING, "mAvatarUrl", true);
            table.a(RealmFieldType.INTEGER, "mLikeCount", false);
            table.a(RealmFieldType.STRING, "mReply", true);
            table.a(RealmFieldType.STRING, "mOriginComment", true);
            table.a(RealmFieldType.BOOLEAN, "mRemoved", false);
            table.a(RealmFieldType.BOOLEAN, "mRead", false);
            // mCommentId alone gets these two calls. The validator likewise singles it out,
            // requiring it to be the table's d() column and to pass i().
            table.h(table.a("mCommentId"));
            table.b("mCommentId");
            return table;
        }
        return sharedRealm.b("class_LeMessageModel");
    }

    /**
     * Checks an existing class_LeMessageModel table against this model and returns column info
     * built from it; a missing table throws at once. Fields are checked in column order, each for
     * presence, then type, then nullability, and the first mismatch throws, so the message names
     * only the first problem found.
     */
    public static LeMessageModelColumnInfo a(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (sharedRealm.a("class_LeMessageModel")) {
            Table table = sharedRealm.b("class_LeMessageModel");
            final long columnCount = table.c();
            // Example: 10 columns always throw. 12 columns are logged through RealmLog and
            // accepted when allowExtraColumns is true, and throw when it is false.
            if (columnCount != 11) {
                if (columnCount < 11) {
                    throw new RealmMigrationNeededException(sharedRealm.i(), "Field count is less than expected - expected 11 but was " + columnCount);
                }
                if (allowExtraColumns) {
                    RealmLog.b("Field count is more than expected - expected 11 but was %1$d", columnCount);
                } else {
                    throw new RealmMigrationNeededException(sharedRealm.i(), "Field count is more than expected - expected 11 but was " + columnCount);
                }
            }
            Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
            // Every column is read, including any extra ones allowed above, so an expected field
            // is found at whatever position it sits.
            for (long i = 0; i < columnCount; i++) {
                columnTypes.put(table.b(i), table.c(i));
            }

            // Built before the field checks so the nullability tests can use its indices; it is
            // returned only if every check passes.
            final LeMessageModelColumnInfo columnInfo = new LeMessageModelColumnInfo(sharedRealm.i(), table);

            if (!columnTypes.containsKey("mUserToken")) {
                throw new RealmMigrationNeededException(sharedRealm.i(), "Missing field 'mUserToken' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("mUserToken") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(sharedRealm.i(), "Invalid type 'String' for field 'mUserToken' in existing Realm file.");
            }
            // String fields must pass table.a(column), or the @Required message is thrown. Integer
            // and boolean fields, starting with mNewsId below, fail on the opposite result.
            if (!table.a(columnInfo.a)) {
                throw new RealmMigrationNeededException(sharedRealm.i(), "Field 'mUserToken' is required. Either set @Required to field 'mUserToken' or migrate using RealmObjectSchema.setNullable().");
            }
            if (!columnTypes.containsKey("mNewsId")) {
                throw new RealmMigrationNeededException(sharedRealm.i(), "Missing field 'mNewsId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("mNewsId") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(sharedRealm.i(), "Invalid type 'int' for field 'mNewsId' in existing Realm file.");
            }
            if (table.a(columnInfo.b)) {
                throw new RealmMigrationNeededException(sharedRealm.i(), "Field 'mNewsId' does support null values in the existing Realm file. Use corresponding boxed type for field 'mNewsId' or migrate using RealmObjectSchema.setNullable().");
            }
            if (!columnTypes.containsKey("mCommentId")) {
                throw new RealmMigrationNeededException(sharedRealm.i(), "Missing field 'mCommentId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("mCommentId") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(sharedRealm.i(), "Invalid type 'int' for field 'mCommentId' in existing Realm file.");
            }
            // The key column is treated differently: being nullable fails only when k(column) also
            // returns something other than -1, and the failure is an IllegalStateException rather
            // than a migration exception.
            if (table.a(columnInfo.c) && table.k(columnInfo.c) != -1) {
                throw new IllegalStateException("Cannot migrate an object with null value in field 'mCommentId'. Either maintain the same type for primary key field 'mCommentId', or remove the object with null value before migration.");
            }
            // The key must be the table's d() column, the same value the insert methods pass to
            // nativeFindFirstInt as pkColumnIndex.
            if (table.d() != table.a("mCommentId")) {
                throw new RealmMigrationNeededException(sharedRealm.i(), "Primary key not defined for field 'mCommentId' in existing Realm file. Add @PrimaryKey.");
            }
            if (!table.i(table.a("mCommentId"))) {
                throw new RealmMigrationNeededException(sharedRealm.i(), "Index not defined for field 'mCommentId' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
            }
            if (!columnTypes.containsKey("mTime")) {
                throw new RealmMigrationNeededException(sharedRealm.i(), "Missing field 'mTime' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("mTime") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(sharedRealm.i(), "Invalid type 'String' for field 'mTime' in existing Realm file.");
            }
            if (!table.a(columnInfo.d)) {
                throw new RealmMigrationNeededException(sharedRealm.i(), "Field 'mTime' is required. Either set @Required to field 'mTime' or migrate using RealmObjectSchema.setNullable().");
            }
            if (!columnTypes.containsKey("mName")) {
                throw new RealmMigrationNeededException(sharedRealm.i(), "Missing field 'mName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("mName") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(sharedRealm.i(), "Invalid type 'String' for field 'mName' in existing Realm file.");
            }
            if (!table.a(columnInfo.e)) {
                throw new RealmMigrationNeededException(sharedRealm.i(), "Field 'mName' is required. Either set @Required to field 'mName' or migrate using RealmObjectSchema.setNullable().");
            }
            if (!columnTypes.containsKey("mAvatarUrl")) {
                throw new RealmMigrationNeededException(sharedRealm.i(), "Missing field 'mAvatarUrl' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("mAvatarUrl") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(sharedRealm.i(), "Invalid type 'String' for field 'mAvatarUrl' in existing Realm file.");
            }
            if (!table.a(columnInfo.f)) {
                throw new RealmMigrationNeededException(sharedRealm.i(), "Field 'mAvatarUrl' is required. Either set @Required to field 'mAvatarUrl' or migrate using RealmObjectSchema.setNullable().");
            }
            if (!columnTypes.containsKey("mLikeCount")) {
                throw new RealmMigrationNeededException(sharedRealm.i(), "Missing field 'mLikeCount' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("mLikeCount") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(sharedRealm.i(), "Invalid type 'int' for field 'mLikeCount' in existing Realm file.");
            }
            if (table.a(columnInfo.g)) {
                throw new RealmMigrationNeededException(sharedRealm.i(), "Field 'mLikeCount' does support null values in the existing Realm file. Use corresponding boxed type for field 'mLikeCount' or migrate using RealmObjectSchema.setNullable().");
            }
            if (!columnTypes.containsKey("mReply")) {
                throw new RealmMigrationNeededException(sharedRealm.i(), "Missing field 'mReply' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("mReply") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(sharedRealm.i(), "Invalid type 'String' for field 'mReply' in existing Realm file.");
            }
            if (!table.a(columnInfo.h)) {
                throw new RealmMigrationNeededException(sharedRealm.i(), "Field 'mReply' is required. Either set @Required to field 'mReply' or migrate using RealmObjectSchema.setNullable().");
            }
            if (!columnTypes.containsKey("mOriginComment")) {
                throw new RealmMigrationNeededException(sharedRealm.i(), "Missing field 'mOriginComment' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("mOriginComment") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(sharedRealm.i(), "Invalid type 'String' for field 'mOriginComment' in existing Realm file.");
            }
            if (!table.a(columnInfo.i)) {
                throw new RealmMigrationNeededException(sharedRealm.i(), "Field 'mOriginComment' is required. Either set @Required to field 'mOriginComment' or migrate using RealmObjectSchema.setNullable().");
            }
            if (!columnTypes.containsKey("mRemoved")) {
                throw new RealmMigrationNeededException(sharedRealm.i(), "Missing field 'mRemoved' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("mRemoved") != RealmFieldType.BOOLEAN) {
                throw new RealmMigrationNeededException(sharedRealm.i(), "Invalid type 'boolean' for field 'mRemoved' in existing Realm file.");
            }
            if (table.a(columnInfo.j)) {
                throw new RealmMigrationNeededException(sharedRealm.i(), "Field 'mRemoved' does support null values in the existing Realm file. Use corresponding boxed type for field 'mRemoved' or migrate using RealmObjectSchema.setNullable().");
            }
            if (!columnTypes.containsKey("mRead")) {
                throw new RealmMigrationNeededException(sharedRealm.i(), "Missing field 'mRead' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("mRead") != RealmFieldType.BOOLEAN) {
                throw new RealmMigrationNeededException(sharedRealm.i(), "Invalid type 'boolean' for field 'mRead' in existing Realm file.");
            }
            if (table.a(columnInfo.k)) {
                throw new RealmMigrationNeededException(sharedRealm.i(), "Field 'mRead' does support null values in the existing Realm file. Use corresponding boxed type for field 'mRead' or migrate using RealmObjectSchema.setNullable().");
            }
            // Reached only after all eleven fields have passed.
            return columnInfo;
        } else {
            throw new RealmMigrationNeededException(sharedRealm.i(), "The 'LeMessageModel' class is missing from the schema for this Realm.");
        }
    }

    /**
     * Returns the same table name that a(SharedRealm) and the validator look up.
     */
    public static String w() {
        return "class_LeMessageModel";
    }

    /**
     * Builds a plain LeMessageModel holding the same eleven values, or returns null when
     * realmObject is null or currentDepth exceeds maxDepth. cache maps each source object to a
     * CacheData of the depth it was copied at and its copy, so an object met twice yields one
     * copy.
     */
    @SuppressWarnings("cast")
    public static LeMessageModel a(LeMessageModel realmObject, int currentDepth, int maxDepth, Map cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        LeMessageModel standaloneObject;
        RealmObjectProxy.CacheData cachedObject = (RealmObjectProxy.CacheData) cache.get(realmObject);
        // Example: a copy cached at depth 1 and met again at depth 3 is returned as is, since 3 >=
        // 1. A copy cached at depth 3 and met at depth 1 is reused, its depth is lowered to 1, and
        // its fields are written again.
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            // Reset max depth
            if (currentDepth >= cachedObject.a) {
                return (LeMessageModel)cachedObject.b;
            } else {
                standaloneObject = (LeMessageModel)cachedObject.b;
                cachedObject.a = currentDepth;
            }
        } else {
            // The new copy is cached before its fields are written. Its setters are
            // LeMessageModel's own rather than this proxy's, so e(n()) copies the key value
            // without reaching the throwing e(int) above.
            standaloneObject = new LeMessageModel();
            cache.put(realmObject, new RealmObjectProxy.CacheData(currentDepth, standaloneObject));
        }
        ((LeMessageModelRealmProxyInterface) standaloneObject).g(((LeMessageModelRealmProxyInterface) realmObject).l());
        ((LeMessageModelRealmProxyInterface) standaloneObject).d(((LeMessageModelRealmProxyInterface) realmObject).m());
        ((LeMessageModelRealmProxyInterface) standaloneObject).e(((LeMessageModelRealmProxyInterface) realmObject).n());
        ((LeMessageModelRealmProxyInterface) standaloneObject).h(((LeMessageModelRealmProxyInterface) realmObject).o());
        ((LeMessageModelRealmProxyInterface) standaloneObject).i(((LeMessageModelRealmProxyInterface) realmObject).p());
        ((LeMessageModelRealmProxyInterface) standaloneObject).j(((LeMessageModelRealmProxyInterface) realmObject).q());
        ((LeMessageModelRealmProxyInterface) standaloneObject).f(((LeMessageModelRealmProxyInterface) realmObject).r());
        ((LeMessageModelRealmProxyInterface) standaloneObject).k(((LeMessageModelRealmProxyInterface) realmObject).s());
        ((LeMessageModelRealmProxyInterface) standaloneObject).l(((LeMessageModelRealmProxyInterface) realmObject).t());
        ((LeMessageModelRealmProxyInterface) standaloneObject).c(((LeMessageModelRealmProxyInterface) realmObject).u());
        ((LeMessageModelRealmProxyInterface) standaloneObject).d(((LeMessageModelRealmProxyInterface) realmObject).v());
        return standaloneObject;
    }

    /**
     * Overwrites ten of the eleven columns of the managed realmObject with newObject's values and
     * returns realmObject. mCommentId is left out because the caller found this row by that key,
     * so it already holds the same value.
     */
    static LeMessageModel a(Realm realm, LeMessageModel realmObject, LeMessageModel newObject, Map cache) {
        ((LeMessageModelRealmProxyInterface) realmObject).g(((LeMessageModelRealmProxyInterface) newObject).l());
        ((LeMessageModelRealmProxyInterface) realmObject).d(((LeMessageModelRealmProxyInterface) newObject).m());
        ((LeMessageModelRealmProxyInterface) realmObject).h(((LeMessageModelRealmProxyInterface) newObject).o());
        ((LeMessageModelRealmProxyInterface) realmObject).i(((LeMessageModelRealmProxyInterface) newObject).p());
        ((LeMessageModelRealmProxyInterface) realmObject).j(((LeMessageModelRealmProxyInterface) newObject).q());
        ((LeMessageModelRealmProxyInterface) realmObject).f(((LeMessageModelRealmProxyInterface) newObject).r());
        ((LeMessageModelRealmProxyInterface) realmObject).k(((LeMessageModelRealmProxyInterface) newObject).s());
        ((LeMessageModelRealmProxyInterface) realmObject).l(((LeMessageModelRealmProxyInterface) newObject).t());
        ((LeMessageModelRealmProxyInterface) realmObject).c(((LeMessageModelRealmProxyInterface) newObject).u());
        ((LeMessageModelRealmProxyInterface) realmObject).d(((LeMessageModelRealmProxyInterface) newObject).v());
        return realmObject;
    }

    /**
     * Produces, for example, LeMessageModel = [{mUserToken:null},{mNewsId:3},...,{mRead:false}],
     * printing a null String as the word null; each non-null String getter is called twice.
     * Returns "Invalid object" without reading any column when RealmObject.a(this) is false.
     */
    @Override
    public String toString() {
        if (!RealmObject.a(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("LeMessageModel = [");
        stringBuilder.append("{mUserToken:");
        stringBuilder.append(l() != null ? l() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mNewsId:");
        stringBuilder.append(m());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mCommentId:");
        stringBuilder.append(n());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mTime:");
        stringBuilder.append(o() != null ? o() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mName:");
        stringBuilder.append(p() != null ? p() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mAvatarUrl:");
        stringBuilder.append(q() != null ? q() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mLikeCount:");
        stringBuilder.append(r());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mReply:");
        stringBuilder.append(s() != null ? s() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mOriginComment:");
        stringBuilder.append(t() != null ? t() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mRemoved:");
        stringBuilder.append(u());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mRead:");
        stringBuilder.append(v());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Hashes the values fetched into realmName, tableName and rowIndex with the 31-multiplier
     * scheme, counting a null name as 0 and folding the long row index to int by XORing its
     * halves. Worked example: both names null and rowIndex 5 give 31*17 = 527, 31*527 = 16337,
     * then 31*16337 + 5 = 506452.
     */
    @Override
    public int hashCode() {
        String realmName = b.a().g();
        String tableName = b.b().b().i();
        long rowIndex = b.b().c();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when both are exactly this class and the three values hashCode uses
     * (realm path, table name and row index) all match. A plain LeMessageModel never equals a
     * proxy, because getClass() differs.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LeMessageModelRealmProxy aLeMessageModel = (LeMessageModelRealmProxy)o;

        String path = b.a().g();
        String otherPath = aLeMessageModel.b.a().g();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = b.b().b().i();
        String otherTableName = aLeMessageModel.b.b().b().i();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (b.b().c() != aLeMessageModel.b.b().c()) return false;

        return true;
    }

    /**
     * Writes object into the class_LeMessageModel table of realm and returns its row index. An
     * object already managed by a Realm whose g() equals realm.g() is not written; its current row
     * index is returned. Otherwise the row is found by the n() key and created through
     * table.a(...) only when the lookup gives -1, so inserting two objects with key 7 leaves one
     * row holding the second object's values.
     */
    public static long a(Realm realm, LeMessageModel object, Map cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).g_().a() != null && ((RealmObjectProxy)object).g_().a().g().equals(realm.g())) {
            return ((RealmObjectProxy)object).g_().b().c();
        }
        Table table = realm.b(LeMessageModel.class);
        long tableNativePtr = table.a();
        LeMessageModelColumnInfo columnInfo = (LeMessageModelColumnInfo) realm.f.a(LeMessageModel.class);
        long pkColumnIndex = table.d();
        long rowIndex = -1;
        if (Integer.valueOf(((LeMessageModelRealmProxyInterface)object).n()) != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((LeMessageModelRealmProxyInterface)object).n());
        }
        if (rowIndex == -1) {
            rowIndex = table.a(Integer.valueOf(((LeMessageModelRealmProxyInterface)object).n()), false);
        }
        // The row index is cached before the field writes. Every column except the key is then
        // written, and a null String is stored through nativeSetNull.
        cache.put(object, rowIndex);
        String realmGet$mUserToken = ((LeMessageModelRealmProxyInterface)object).l();
        if (realmGet$mUserToken != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.a, rowIndex, realmGet$mUserToken, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.a, rowIndex, false);
        }
        // The same trailing false is passed on every native write in this method and in the bulk
        // loop.
        Table.nativeSetLong(tableNativePtr, columnInfo.b, rowIndex, ((LeMessageModelRealmProxyInterface)object).m(), false);
        String realmGet$mTime = ((LeMessageModelRealmProxyInterface)object).o();
        if (realmGet$mTime != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.d, rowIndex, realmGet$mTime, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.d, rowIndex, false);
        }
        String realmGet$mName = ((LeMessageModelRealmProxyInterface)object).p();
        if (realmGet$mName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.e, rowIndex, realmGet$mName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.e, rowIndex, false);
        }
        String realmGet$mAvatarUrl = ((LeMessageModelRealmProxyInterface)object).q();
        if (realmGet$mAvatarUrl != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.f, rowIndex, realmGet$mAvatarUrl, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.f, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.g, rowIndex, ((LeMessageModelRealmProxyInterface)object).r(), false);
        String realmGet$mReply = ((LeMessageModelRealmProxyInterface)object).s();
        if (realmGet$mReply != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.h, rowIndex, realmGet$mReply, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.h, rowIndex, false);
        }
        String realmGet$mOriginComment = ((LeMessageModelRealmProxyInterface)object).t();
        if (realmGet$mOriginComment != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.i, rowIndex, realmGet$mOriginComment, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.i, rowIndex, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.j, rowIndex, ((LeMessageModelRealmProxyInterface)object).u(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.k, rowIndex, ((LeMessageModelRealmProxyInterface)object).v(), false);
        return rowIndex;
    }

    /**
     * Performs the single-object insert's writes for each object the iterator yields, except that
     * objects already in cache are skipped entirely, and a managed object of this Realm only has
     * its row index cached. The table, native pointer, column info and key column are looked up
     * once before the loop rather than per object.
     */
    public static void a(Realm realm, Iterator objects, Map cache) {
        Table table = realm.b(LeMessageModel.class);
        long tableNativePtr = table.a();
        LeMessageModelColumnInfo columnInfo = (LeMessageModelColumnInfo) realm.f.a(LeMessageModel.class);
        long pkColumnIndex = table.d();
        LeMessageModel object = null;
        while (objects.hasNext()) {
            object = (LeMessageModel) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).g_().a() != null && ((RealmObjectProxy)object).g_().a().g().equals(realm.g())) {
                    cache.put(object, Long.valueOf(((RealmObjectProxy)object).g_().b().c()));
                    continue;
                }
                long rowIndex = -1;
                if (Integer.valueOf(((LeMessageModelRealmProxyInterface)object).n()) != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((LeMessageModelRealmProxyInterface)object).n());
                }
                if (rowIndex == -1) {
                    rowIndex = table.a(Integer.valueOf(((LeMessageModelRealmProxyInterface)object).n()), false);
                }
                // Caching before the writes means a later repeat of the same object in the
                // iterator is skipped by containsKey.
                cache.put(object, Long.valueOf(rowIndex));
                String realmGet$mUserToken = ((LeMessageModelRealmProxyInterface)object).l();
                if (realmGet$mUserToken != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.a, rowIndex, realmGet$mUserToken, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.a, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.b, rowIndex, ((LeMessageModelRealmProxyInterface)object).m(), false);
                String realmGet$mTime = ((LeMessageModelRealmProxyInterface)object).o();
                if (realmGet$mTime != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.d, rowIndex, realmGet$mTime, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.d, rowIndex, false);
                }
                String realmGet$mName = ((LeMessageModelRealmProxyInterface)object).p();
                if (realmGet$mName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.e, rowIndex, realmGet$mName, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.e, rowIndex, false);
                }
                String realmGet$mAvatarUrl = ((LeMessageModelRealmProxyInterface)object).q();
                if (realmGet$mAvatarUrl != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.f, rowIndex, realmGet$mAvatarUrl, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.f, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.g, rowIndex, ((LeMessageModelRealmProxyInterface)object).r(), false);
                String realmGet$mReply = ((LeMessageModelRealmProxyInterface)object).s();
                if (realmGet$mReply != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.h, rowIndex, realmGet$mReply, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.h, rowIndex, false);
                }
                String realmGet$mOriginComment = ((LeMessageModelRealmProxyInterface)object).t();
                if (realmGet$mOriginComment != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.i, rowIndex, realmGet$mOriginComment, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.i, rowIndex, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.j, rowIndex, ((LeMessageModelRealmProxyInterface)object).u(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.k, rowIndex, ((LeMessageModelRealmProxyInterface)object).v(), false);
            }
        }
    }

    /**
     * Returns a managed object for object. It throws IllegalArgumentException when object is
     * managed by a Realm whose c differs from realm.c, returns object itself when its Realm's g()
     * equals realm.g(), and returns the cached result when cache already maps it. Otherwise, with
     * update true and a row already holding object's n() key, that row is wrapped in a proxy and
     * overwritten; with update false or no such row, b(...) creates one.
     */
    public static LeMessageModel a(Realm realm, LeMessageModel object, boolean update, Map cache) {
        // This check comes first, so a mismatch on c throws even when the g() values would match.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).g_().a() != null && ((RealmObjectProxy)object).g_().a().c != realm.c) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).g_().a() != null && ((RealmObjectProxy)object).g_().a().g().equals(realm.g())) {
            return object;
        }
        final BaseRealm.RealmObjectContext objectContext = (BaseRealm.RealmObjectContext) BaseRealm.h.get();
        // Checking the cache after the ownership tests means repeated references to one plain
        // object within a single copy map to one managed object.
        RealmObjectProxy cachedRealmObject = (RealmObjectProxy) cache.get(object);
        if (cachedRealmObject != null) {
            return (LeMessageModel) cachedRealmObject;
        } else {
            LeMessageModel realmObject = null;
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.b(LeMessageModel.class);
                long pkColumnIndex = table.d();
                long rowIndex = table.b(pkColumnIndex, ((LeMessageModelRealmProxyInterface) object).n());
                if (rowIndex != -1) {
                    try {
                        // The proxy constructor's x() reads this context, so it is set just before
                        // new and cleared by f() in finally, even if construction throws.
                        objectContext.a(realm, table.e(rowIndex), realm.f.a(LeMessageModel.class), false, Collections.<String>emptyList());
                        realmObject = new LeMessageModelRealmProxy();
                        cache.put(object, (RealmObjectProxy)realmObject);
                    } finally {
                        objectContext.f();
                    }
                } else {
                    // No row holds this key, so control falls through to creation.
                    canUpdate = false;
                }
            }
            if (canUpdate) {
                return a(realm, realmObject, object, cache);
            } else {
                return b(realm, object, update, cache);
            }
        }
    }

    /**
     * Creates a managed row keyed by newObject's n(), passing the key to realm.a(...) at creation
     * because the proxy's e(int) never writes it. The result is cached before copying so cache
     * maps newObject to it; the other ten values are then copied through the proxy setters.
     */
    public static LeMessageModel b(Realm realm, LeMessageModel newObject, boolean update, Map cache) {
        RealmObjectProxy cachedRealmObject = (RealmObjectProxy) cache.get(newObject);
        if (cachedRealmObject != null) {
            return (LeMessageModel) cachedRealmObject;
        } else {
            // The key is boxed with Integer.valueOf for realm.a(...), and an empty list is passed
            // as its last argument.
            LeMessageModel realmObject = (LeMessageModel) realm.a(LeMessageModel.class, Integer.valueOf(((LeMessageModelRealmProxyInterface)newObject).n()), false, Collections.<String>emptyList());
            cache.put(newObject, (RealmObjectProxy)realmObject);
            ((LeMessageModelRealmProxyInterface) realmObject).g(((LeMessageModelRealmProxyInterface)newObject).l());
            ((LeMessageModelRealmProxyInterface) realmObject).d(((LeMessageModelRealmProxyInterface)newObject).m());
            ((LeMessageModelRealmProxyInterface) realmObject).h(((LeMessageModelRealmProxyInterface)newObject).o());
            ((LeMessageModelRealmProxyInterface) realmObject).i(((LeMessageModelRealmProxyInterface)newObject).p());
            ((LeMessageModelRealmProxyInterface) realmObject).j(((LeMessageModelRealmProxyInterface)newObject).q());
            ((LeMessageModelRealmProxyInterface) realmObject).f(((LeMessageModelRealmProxyInterface)newObject).r());
            ((LeMessageModelRealmProxyInterface) realmObject).k(((LeMessageModelRealmProxyInterface)newObject).s());
            ((LeMessageModelRealmProxyInterface) realmObject).l(((LeMessageModelRealmProxyInterface)newObject).t());
            ((LeMessageModelRealmProxyInterface) realmObject).c(((LeMessageModelRealmProxyInterface)newObject).u());
            ((LeMessageModelRealmProxyInterface) realmObject).d(((LeMessageModelRealmProxyInterface)newObject).v());
            return realmObject;
        }
    }

}
