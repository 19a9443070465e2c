/*
 * Declares a REST controller under "/api" with no handler methods.
 */
package com.lorletia.controller;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api")
public class UserController {

}
