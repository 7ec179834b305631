/*
 * Declares the HTTP API as Retrofit calls: the padajuci, region and city lookups, the paged vozila
 * and teret lists, and reading and adding saved searches. Each method returns a Call that sends
 * nothing until it is executed or enqueued, with its parameters named as in the annotations. Gson
 * parses replies into the model lists, except for addSearch, whose reply body is kept as plain
 * text.
 */
package org.vellerex.network;

import java.util.List;

import org.vellerex.models.Grad;
import org.vellerex.models.Padajucimeni;
import org.vellerex.models.Pretrage;
import org.vellerex.models.Regija;
import org.vellerex.models.Teret;
import org.vellerex.models.Vozila;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RemoteService {

    @GET("padajuci")
    Call<List<Padajucimeni>> getPadajuci(@Query("tip") String tip, @Query("jezik") String jezik);

    /**
     * Form-encoded POST, so the fields go in the request body rather than the URL; the cargo
     * screen sends tip "u" and the vehicle screen sends "t".
     */
    @FormUrlEncoded
    @POST("dodaj_pretragu")
    Call<String> addSearch(@Field("korisnik") int korisnik, @Field("naziv") String naziv, @Field("pretraga") String pretraga,
                           @Field("kontakt") int kontakt, @Field("obavjestenje") int obavjestenje, @Field("tip") String tip);

    @GET("pretrage")
    Call<List<Pretrage>> getSearchs(@Query("korisnik") String korisnik, @Query("tip") String tip);

    /**
     * page counts from 1; filter holds conditions that each end in " AND ", and is left blank to
     * get the full list.
     */
    @GET("vozila")
    Call<List<Vozila>> getVozila(@Query("page") int page, @Query("filter") String filter, @Query("zbirni") String zbirni,
                                 @Query("sortiranje") String sortiranje, @Query("jezik") String jezik);

    @GET("teret")
    Call<List<Teret>> getTeret(@Query("page") int page, @Query("filter") String filter, @Query("zbirni") String zbirni,
                               @Query("korisnik") int korisnik, @Query("tip_korisnika") int tipKorisnika,
                               @Query("sortiranje") String sortiranje, @Query("jezik") String jezik);

    @GET("regije")
    Call<List<Regija>> getRegija(@Query("drzava") String drzava);

    @GET("gradovi")
    Call<List<Grad>> getGrad(@Query("drzava") String sufiks);
}
