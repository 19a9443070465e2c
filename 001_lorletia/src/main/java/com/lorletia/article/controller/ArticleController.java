/*
 * Maps "/login" to the view name "login"; the model is left empty.
 */
package com.lorletia.article.controller;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class ArticleController {

    @RequestMapping("/login")
    public String login(Model model) {

        return "login";
    }

}
