/*
 * Issues and reads HS512-signed JWTs whose subject is the user name and which are signed with the
 * configured secret. Every read goes through getClaimsFromToken, which also returns the claims of
 * an expired token. Because of that, getUsernameFromToken and isTokenExpired both work on tokens
 * that have lapsed, while a bad signature or a malformed token still throws.
 */
package com.lorletia.utils;

import com.lorletia.utils.inter.TokenDetail;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.ExpiredJwtException;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.util.Date;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 生成和解析token（JWT）
 */
@Component
public class TokenUtils {

    @Value("${token.secret}")
    private String secret;

    /**
     * token有效时间，单位秒
     */
    @Value("${token.expiration}")
    private Long expiration;

    public String generateToken(TokenDetail tokenDetail) {
        Date now = new Date();
        // The lifetime is expiration seconds converted to milliseconds, so 7200 gives now plus
        // 7,200,000 ms. This jjwt signWith overload takes the secret string as Base64-encoded key
        // bytes.
        return Jwts.builder()
                .setSubject(tokenDetail.getUsername())
                .setIssuedAt(now)
                .setExpiration(new Date(now.getTime() + expiration * 1000))
                .signWith(SignatureAlgorithm.HS512, secret)
                .compact();
    }

    /**
     * 过期的token也能读出username
     */
    public String getUsernameFromToken(String token) {
        return getClaimsFromToken(token).getSubject();
    }

    public boolean isTokenExpired(String token) {
        // The parser lets expired tokens through, so expiry is decided only here, by comparing the
        // exp claim with the current time.
        return getClaimsFromToken(token).getExpiration().before(new Date());
    }

    private Claims getClaimsFromToken(String token) {
        try {
            return Jwts.parser().setSigningKey(secret).parseClaimsJws(token).getBody();
        } catch (ExpiredJwtException e) {
            // ExpiredJwtException carries the claims it already parsed, so an expired token still
            // yields its subject and its expiry.
            return e.getClaims();
        }
    }
}
